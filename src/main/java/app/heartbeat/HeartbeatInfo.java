/*
 * Contract for asking which kind of heartbeat is due for an SDK name, where each kind carries a
 * fixed int code from 0 to 3.
 */
package app.heartbeat;

public interface HeartbeatInfo {
  HeartbeatType getHeartbeatType(String sdkName);
  
  public enum HeartbeatType {
    NONE(0),
    SDK(1),
    GLOBAL(2),
    COMBINED(3);
    
    private final int value;
    
    HeartbeatType(int value) {
      this.value = value;
    }
    
    public int getValue() {
      return value;
    }
  }
}
