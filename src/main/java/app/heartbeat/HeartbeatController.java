/*
 * Decides which heartbeat is due for an SDK by asking a UserAgentStore, at one shared timestamp,
 * whether an SDK-specific heartbeat and whether a global heartbeat should be sent, then folds the
 * two answers into a HeartbeatType. getComponent chains calls on d_2 that name HeartbeatInfo,
 * Context and HeartbeatDependency, and hands over a lambda that calls create. create passes the
 * Context and the dependency set to the private constructor, which does not fetch the store itself
 * but wraps getStore in a lambda given to w_2.
 */
package app.heartbeat;

import android.content.Context;

import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import s4.d_2;
import s4.e_2;
import s4.q_2;
import s4.w_2;

import w4.b_2;

public class HeartbeatController implements HeartbeatInfo {
  private static final ThreadFactory THREAD_FACTORY = runnable -> newHeartbeatThread(runnable);
  
  /**
   * Each get() result is cast to UserAgentStore in getHeartbeatType, so whatever is stored here
   * must yield one.
   */
  private b_2 storage;
  
  private final Executor executor;
  
  private final Set providers;
  
  private HeartbeatController(Context context, Set dependencies) {
    // The pool runs at most one thread: it has no core threads and a maximum of one, tasks wait in
    // an unbounded queue, and an idle thread ends after 30 seconds.
    this(new w_2(() -> getStore(context)), dependencies, new ThreadPoolExecutor(0, 1, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue(), THREAD_FACTORY));
  }
  
  public static d_2 getComponent() {
    return d_2
      .c(app.heartbeat.HeartbeatInfo.class)
      .b(q_2.h(Context.class))
      .b(q_2.i(app.heartbeat.HeartbeatDependency.class))
      .e(container -> create(container))
      .c();
  }
  
  @Override
  public HeartbeatType getHeartbeatType(String sdkName) {
    long now = System.currentTimeMillis();
    boolean sdkHeartbeat = ((UserAgentStore)storage.get()).shouldSendSdkHeartbeat(sdkName, now);
    boolean globalHeartbeat = ((UserAgentStore)storage.get()).shouldSendGlobalHeartbeat(now);
    // With sdk=true and global=true the result is COMBINED, false/true gives GLOBAL, true/false
    // gives SDK, and false/false gives NONE.
    return (sdkHeartbeat && globalHeartbeat) ? HeartbeatType.COMBINED : (globalHeartbeat ? HeartbeatType.GLOBAL : (sdkHeartbeat ? HeartbeatType.SDK : HeartbeatType.NONE));
  }
  
  HeartbeatController(b_2 storage, Set providers, Executor executor) {
    this.storage = storage;
    this.providers = providers;
    this.executor = executor;
  }
  
  /**
   * The Context.class lookup is cast to Context, and the HeartbeatDependency.class lookup becomes
   * the dependencies set.
   */
  private static HeartbeatInfo create(e_2 container) {
    return new HeartbeatController((Context)container
        
        .a(Context.class), container
        
        .b(app.heartbeat.HeartbeatDependency.class));
  }
  
  private static UserAgentStore getStore(Context context) {
    return UserAgentStore.getInstance(context);
  }
  
  private static Thread newHeartbeatThread(Runnable runnable) {
    return new Thread(runnable, "heartbeat-information-executor");
  }
}
