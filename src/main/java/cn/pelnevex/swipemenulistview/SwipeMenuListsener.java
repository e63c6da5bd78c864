package cn.pelnevex.swipemenulistview;

/**
 * Both callbacks answer per item: one by data type, one by device id.
 */
public interface SwipeMenuListsener {
    /**
     * 是否可以打开该侧滑菜单
     *
     * @param modelType 数据类型
     */
    boolean getMenuCanOpen(int modelType);

    /**
     * 侧滑菜单是否需要刷新
     */
    boolean getMenuNeedUpdate(int deviceId);
}
