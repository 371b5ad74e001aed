/*
 * Splits a '/'-separated path at its last slash and last dot, so "java/util/List.class" gives dir
 * "java/util/", prefix "List" and suffix "class". Also holds an optional time.
 */
package name.meldalin.wj;

class FileName {
  private String prefix;
  private String suffix;
  private String dir;
  /**
   * Stays 0 unless setDate is called.
   */
  private long zTime=0;
  FileName(String f) {
    int idx=f.lastIndexOf("/");
    if (idx!=-1) {
      dir=f.substring(0,idx+1);
      f=f.substring(idx+1);
    }
    else
      dir="";
    idx=f.lastIndexOf(".");
    if (idx !=-1) {
      prefix=f.substring(0,idx);
      suffix=f.substring(idx+1);
    }
    else {
      prefix=f;
      suffix="";
    }
  }
  public String getPrefix() {
    return prefix;
  }
  public String getSuffix() {
    return suffix;
  }
  public String getDir() {
    return dir;
  }
  public long getDate() {
    return zTime;
  }
  public void setDate(long time) {
    zTime = time;
  }
}
