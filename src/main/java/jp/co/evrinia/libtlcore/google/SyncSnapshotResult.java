/*
 * Carries one snapshot and a forced-sync flag between the steps of a sync. The snapshot reference
 * is final. The flag starts from the constructor argument, and markForcedSync can only set it to
 * true, never back to false.
 */
package jp.co.evrinia.libtlcore.google;

import com.google.android.gms.games.snapshot.Snapshot;

/**
 * An opened snapshot, and whether its contents must replace the local data (forced sync).
 */
public class SyncSnapshotResult
{
    private final Snapshot snapshot;
    private boolean forcedSync;

    public SyncSnapshotResult(Snapshot snapshot, boolean forcedSync)
    {
        this.snapshot = snapshot;
        this.forcedSync = forcedSync;
    }

    public Snapshot getSnapshot()
    {
        return snapshot;
    }

    public boolean isForcedSync()
    {
        return forcedSync;
    }

    public void markForcedSync()
    {
        forcedSync = true;
    }
}
