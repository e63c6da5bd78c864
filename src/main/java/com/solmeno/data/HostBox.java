/*
 * Describes one control host: persisted identity such as name, addresses, alias, check code, did
 * and version, plus runtime state such as login, status, current-host flag, module versions and a
 * six-byte clock. update overwrites every field declared here from another HostBox, but leaves
 * inherited HostDataEntity state such as the host id untouched. Hash and equality come solely from
 * HostDataEntity, so boxes that differ only in name or address compare equal. The clock array is
 * copied on every read, write, update and clone, never shared.
 */
package com.solmeno.data;

import com.solmeno.id2.cloud.giz.GizDataManager;

import java.util.Locale;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 主控箱数据实体类
 */
@Table(name = "hostbox")
public class HostBox extends HostDataEntity {

  private static final long serialVersionUID          = 2607975069286353762L;

  /**
   * Clock order is year offset, month, day, hour, minute, second.
   */
  public static final int   HOST_TIME_BYTE_ARRAY_LENGTH = 6;

  public static enum HostStatus {
    Online, // 在线
    Offline, // 离线
    Control, // 被其他用户占用
    Unavailable, // 不可用
    Unknow // 未知
  }

  public static enum WirelessKey {
    /**
     * valueOf scans all constants and returns unknow (-1) for any unmatched code, e.g. 0x35.
     */
    key1126(0x30), keydooya(0x31), key538(0x32), key1284(0x33), key1138(0x34), unknow(-1);

    private int value = 0;

    private WirelessKey(int value) {
      this.value = value;
    }

    public int value() {
      return this.value;
    }

    public static WirelessKey valueOf(int value) {
      for (WirelessKey wk : WirelessKey.values()) {
        if (wk.value == value)
          return wk;
      }
      return unknow;
    }
  }

  /**
   * host名称
   */
  @Column(name = "host_name")
  private String     name;

  /**
   * 是否已登录
   */
  private volatile boolean isLogined;

  /**
   * host时间
   */
  private byte[]     hostTime                 = { 0, 0, 0, 0, 0, 0 };

  /**
   * Stays Unknow until setHostStatus or update assigns a status.
   */
  private HostStatus hostStatus               = HostStatus.Unknow;

  /**
   * host IP地址
   */
  @Column(name = "host_ip_addr")
  private String     ipAddr;

  /**
   * tcp服务端口
   */
  private int        tcpServicePort;

  /**
   * host Mac地址
   */
  @Column(name = "host_mac_addr")
  private String     macAddr;

  /**
   * host别名
   */
  @Column(name = "host_alias")
  private String     alias;

  /**
   * host校验码
   */
  @Column(name = "host_crc")
  private int        hostCrc;

  @Column(name = "host_did")
  private String     did;

  /**
   * host版本
   */
  @Column(name = "host_version")
  private String     hostVersion;

  /**
   * 是否为当前主控箱
   */
  private volatile boolean isCurrentHost;

  private String     mcuSwVersion;

  private String     wifiSwVersion;

  private String     wifiHwVersion;

  private String     wifiMacAddress;

  private String     wifiIpAddress;

  /** 是否是主主控 */
  private boolean    isMainHost;

  public HostBox() {
    super();
  }

  public HostBox(long hostId, String name, boolean isMainHost) {
    super();
    setHostId(hostId);
    this.name = name;
    this.isMainHost = isMainHost;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public boolean isMainHost() {
    return isMainHost;
  }

  public void setMainHost(boolean isMainHost) {
    this.isMainHost = isMainHost;
  }

  public boolean isLogined() {
    return isLogined;
  }

  public void setLogined(boolean isLogined) {
    this.isLogined = isLogined;
  }

  public void isBind() {
    // Passes this host's id to GizDataManager.isBind; since this method is void, nothing comes
    // back to the caller.
    GizDataManager.isBind(getHostId());
  }

  public String getIpAddr() {
    return ipAddr;
  }

  public void setIpAddr(String ipAddr) {
    this.ipAddr = ipAddr;
  }

  public String getMacAddr() {
    return macAddr;
  }

  public void setMacAddr(String macAddr) {
    this.macAddr = macAddr;
  }

  public String getAlias() {
    return alias;
  }

  public void setAlias(String alias) {
    this.alias = alias;
  }

  public int getTcpServicePort() {
    return tcpServicePort;
  }

  public void setTcpServicePort(int tcpServicePort) {
    this.tcpServicePort = tcpServicePort;
  }

  public String getHostVersion() {
    return hostVersion;
  }

  public void setHostVersion(String hostVersion) {
    this.hostVersion = hostVersion;
  }

  public byte[] getHostTime() {
    // Returns a copy, so callers cannot alter the stored clock.
    return hostTime.clone();
  }

  public void setHostTime(byte[] hostTime) {
    // Only arrays of exactly six bytes are taken; null or any other length is ignored without
    // error.
    if (hostTime == null || hostTime.length != HOST_TIME_BYTE_ARRAY_LENGTH)
      return;

    System.arraycopy(hostTime, 0, this.hostTime, 0, HOST_TIME_BYTE_ARRAY_LENGTH);
  }

  public void setHostTime(int year, int month, int day, int hour, int minute, int second) {
    // Each value is cut to its low 8 bits with no range check; the year is stored as an offset
    // from 2000, so year 2000+n stores n.
    hostTime[0] = (byte) (year - 2000);
    hostTime[1] = (byte) month;
    hostTime[2] = (byte) day;
    hostTime[3] = (byte) hour;
    hostTime[4] = (byte) minute;
    hostTime[5] = (byte) second;
  }

  public String getDid() {
    return did;
  }

  public void setDid(String did) {
    this.did = did;
  }

  public int getHostCrc() {
    return hostCrc;
  }

  public void setHostCrc(int hostCrc) {
    this.hostCrc = hostCrc;
  }

  public String getMcuSwVersion() {
    return mcuSwVersion;
  }

  public void setMcuSwVersion(String mcuSwVersion) {
    this.mcuSwVersion = mcuSwVersion;
  }

  public String getWifiSwVersion() {
    return wifiSwVersion;
  }

  public void setWifiSwVersion(String wifiSwVersion) {
    this.wifiSwVersion = wifiSwVersion;
  }

  public String getWifiHwVersion() {
    return wifiHwVersion;
  }

  public void setWifiHwVersion(String wifiHwVersion) {
    this.wifiHwVersion = wifiHwVersion;
  }

  public String getWifiMacAddress() {
    return wifiMacAddress;
  }

  public void setWifiMacAddress(String wifiMacAddress) {
    this.wifiMacAddress = wifiMacAddress;
  }

  public String getWifiIpAddress() {
    return wifiIpAddress;
  }

  public void setWifiIpAddress(String wifiIpAddress) {
    this.wifiIpAddress = wifiIpAddress;
  }

  /**
   * Both accessors synchronize on this instance, on top of the field being volatile.
   */
  public synchronized boolean isCurrentHost() {
    return isCurrentHost;
  }

  public synchronized void setCurrentHost(boolean isCurrentHost) {
    this.isCurrentHost = isCurrentHost;
  }

  public HostStatus getHostStatus() {
    return hostStatus;
  }

  public void setHostStatus(HostStatus hostStatus) {
    this.hostStatus = hostStatus;
  }

  public HostBox update(HostBox hostBox) {
    if (hostBox == null)
      throw new NullPointerException("hostBox is null");
    if (hostBox == this)
      return this;

    this.name = hostBox.name;
    this.isLogined = hostBox.isLogined;
    // Copies into this object's own array, so the two boxes never share the clock.
    System.arraycopy(hostBox.hostTime, 0, hostTime, 0, HOST_TIME_BYTE_ARRAY_LENGTH);
    this.isMainHost = hostBox.isMainHost;
    this.ipAddr = hostBox.ipAddr;
    this.tcpServicePort = hostBox.tcpServicePort;
    this.macAddr = hostBox.macAddr;
    this.alias = hostBox.alias;
    this.hostCrc = hostBox.hostCrc;
    this.did = hostBox.did;
    this.hostVersion = hostBox.hostVersion;
    this.isCurrentHost = hostBox.isCurrentHost;
    this.mcuSwVersion = hostBox.mcuSwVersion;
    this.wifiHwVersion = hostBox.wifiHwVersion;
    this.wifiSwVersion = hostBox.wifiSwVersion;
    this.wifiMacAddress = hostBox.wifiMacAddress;
    this.wifiIpAddress = hostBox.wifiIpAddress;
    this.hostStatus = hostBox.hostStatus;

    return this;
  }

  @Override
  public int hashCode() {
    // Delegates entirely to HostDataEntity, consistent with equals.
    return super.hashCode();
  }

  @Override
  public boolean equals(Object obj) {
    // Only HostDataEntity state decides equality; name, addresses and status are ignored.
    return super.equals(obj);
  }

  @Override
  public String toString() {
    // Host id and name, using the default locale.
    return String.format(Locale.getDefault(), "h:%d h:%s", getHostId(), name);
  }

  @Override
  public Object clone() {
    try {
      HostBox obj = (HostBox) super.clone();
      // hostTime is cloned so the copy's clock is independent; the strings are immutable and
      // shared. CloneNotSupportedException is rethrown as an Error.
      obj.hostTime = hostTime.clone();
      return obj;
    } catch (CloneNotSupportedException e) {
      throw new Error("HostBox.clone()", e);
    }
  }

}
