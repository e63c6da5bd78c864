/*
 * Records one favourited item for a host: an id of type T together with whether it is a device or
 * a scene. Hash and equality combine HostDataEntity state with both the id and the type.
 */
package com.solmeno.data;

// 适用于给host收藏某项内容。例如：设备、场景等。
public class Favorite<T> extends HostDataEntity {

  private static final long serialVersionUID = 7851842296728513834L;

  public static enum FavoriteType {
    Device, Scene;
  }

  /**
   * Its own equals and hashCode decide Favorite equality; null is allowed.
   */
  private T            favoriteId;

  private FavoriteType type;

  public Favorite() {

  }

  public Favorite(FavoriteType type, T id) {
    this.type = type;
    this.favoriteId = id;
  }

  public T getFavoriteId() {
    return favoriteId;
  }

  public void setFavoriteId(T favoriteId) {
    this.favoriteId = favoriteId;
  }

  public FavoriteType getType() {
    return type;
  }

  public void setType(FavoriteType type) {
    this.type = type;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = super.hashCode();
    result = prime * result + ((favoriteId == null) ? 0 : favoriteId.hashCode());
    result = prime * result + ((type != null) ? type.hashCode() : 0);
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (!super.equals(obj))
      return false;
    if (getClass() != obj.getClass())
      return false;
    Favorite<?> other = (Favorite<?>) obj;
    if (favoriteId == null) {
      if (other.favoriteId != null)
        return false;
    } else if (!favoriteId.equals(other.favoriteId))
      return false;
    if (type != other.type)
      return false;
    return true;
  }

  @Override
  public Favorite<?> clone() {
    try {
      return (Favorite<?>) super.clone();
    } catch (CloneNotSupportedException e) {
      throw new IllegalStateException("Favorite.clone()", e);
    }
  }

}
