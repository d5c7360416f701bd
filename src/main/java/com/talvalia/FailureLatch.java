/*
 * Latch with a count of one that the failure callback releases, letting a thread waiting on latch
 * continue.
 */
package com.talvalia;

import androidx.annotation.NonNull;

import java.util.concurrent.CountDownLatch;

public final class FailureLatch implements CancelListener, FailureListener, SuccessListener {
    public final CountDownLatch latch = new CountDownLatch(1);

    @Override
    public final void onFailure(@NonNull Exception exception) {
        this.latch.countDown();
    }
}
