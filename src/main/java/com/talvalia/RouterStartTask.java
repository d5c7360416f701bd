package com.talvalia;

/** Starts one external router on the platform's pool. */
public class RouterStartTask implements Runnable {
    public final PlatformCoreManager manager;
    public final ThreadPoolServiceRouter router;

    public RouterStartTask(PlatformCoreManager manager, ThreadPoolServiceRouter router) {
        this.manager = manager;
        this.router = router;
    }

    @Override
    public void run() {
        router.serve();
    }
}
