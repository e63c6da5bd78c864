package cn.pelnevex.swipemenulistview;

/**
 * Fills the swipe menu of one list row; the list calls it for each row it builds a menu for.
 */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
