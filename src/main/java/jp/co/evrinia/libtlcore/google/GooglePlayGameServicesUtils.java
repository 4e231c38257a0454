/*
 * Static entry points for native game code, each forwarding to the GooglePlayGameServicesManager
 * singleton, plus the return path for its results. Results are posted to the Cocos2d-x GL thread
 * and passed to native methods declared here. Save-data calls are synchronized on the class and
 * convert between ByteBuffers and byte arrays. A native callback missing at link time is logged
 * and not rethrown.
 */
package jp.co.evrinia.libtlcore.google;

import android.util.Log;

import java.nio.ByteBuffer;

import org.cocos2dx.lib.Cocos2dxHelper;

public class GooglePlayGameServicesUtils
{
    /**********************************************
     * Google Play Basic Service
     **********************************************/
    public static boolean isConnected()
    {
        return GooglePlayGameServicesManager.getInstance().isConnected();
    }

    public static void signIn()
    {
        // Always interactive, so a failed connection can open the resolution screen.
        GooglePlayGameServicesManager.getInstance().signIn(true);
    }

    public static void signOut()
    {
        GooglePlayGameServicesManager.getInstance().signOut();
    }


    /**********************************************
     * Achievement
     **********************************************/
    public static void displayAchievements() {
        GooglePlayGameServicesManager.getInstance().displayAchievements();
    }

    public static void unlockAchievement(String achievementId) {
        GooglePlayGameServicesManager.getInstance().unlockAchievement(achievementId);
    }

    public static void incrementAchievement(String achievementId, int value) {
        GooglePlayGameServicesManager.getInstance().incrementAchievement(achievementId, value);
    }


    /**********************************************
     * Leaderboard
     **********************************************/
    public static void submitScoreLeaderboard(String leaderboardId, int score) {
        // The int score is widened to long for the manager.
        GooglePlayGameServicesManager.getInstance().submitScore(leaderboardId, score);
    }

    public static void displayLeaderboard(String leaderboardId) {
        GooglePlayGameServicesManager.getInstance().displayLeaderboard(leaderboardId);
    }


    /**********************************************
     * Account
     **********************************************/
    public static String getId()
    {
        return GooglePlayGameServicesManager.getInstance().getId();
    }

    public static String getName()
    {
        return GooglePlayGameServicesManager.getInstance().getName();
    }
    
    public static String getEmail()
    {
        return GooglePlayGameServicesManager.getInstance().getEmail();
    }


    /**********************************************
     * Callbacks
     **********************************************/
    public static void onConnectCallback(final boolean success)
    {
        // Posted to the GL thread rather than run on the caller's thread. Some callers are
        // AsyncTask workers.
        Cocos2dxHelper.runOnGLThread(new Runnable()
        {
            @Override
            public void run()
            {
            	try
            	{
                    GooglePlayGameServicesUtils.nativeConnectCallback(success);
            	}
            	catch(UnsatisfiedLinkError e)
            	{
            		// If the native method is not linked, the error is logged and the callback is
            		// dropped.
            		Log.w("TLCORE_GAME", e.getMessage());
            	}
            }
        });
    }
    public static native void nativeConnectCallback(boolean success);

    public static void onDisconnectCallback(final boolean success)
    {
        // Called by signOut with true whether or not a connection was open.
        Cocos2dxHelper.runOnGLThread(new Runnable()
        {
            @Override
            public void run()
            {
            	try
            	{
                    GooglePlayGameServicesUtils.nativeDisconnectCallback(success);
            	}
            	catch(UnsatisfiedLinkError e)
            	{
            		Log.w("TLCORE_GAME", e.getMessage());
            	}
            }
        });
    }
    public static native void nativeDisconnectCallback(boolean success);


    /**********************************************
     * Saved Game
     **********************************************/
    public static void setSaveSyncFrequency(int frequency)
    {
        GooglePlayGameServicesManager.getInstance().setSaveSyncFrequency(frequency);
    }

    /**
     * Synchronized on the class, so it cannot overlap loadData, syncData or removeData.
     */
    public static synchronized void saveData(String key, ByteBuffer saveDataBuffer, boolean forceSave)
    {
        Log.d("TLCORE_GAME", "GooglePlayGameServicesUtils#saveData()");

        // Copies from the buffer's position to its limit and advances the position, so the
        // caller's buffer is consumed.
        byte[] data = new byte[saveDataBuffer.remaining()];
        saveDataBuffer.get(data);

        GooglePlayGameServicesManager.getInstance().saveData(key, data, forceSave);
    }

    public static synchronized ByteBuffer loadData(String key)
    {
        Log.d("TLCORE_GAME", "GooglePlayGameServicesUtils#loadData()");

        byte[] data = GooglePlayGameServicesManager.getInstance().loadData(key);

        if (data == null)
        {
            data = new byte[0];
        }

        // A direct buffer sized exactly to the loaded bytes. A missing key gives a zero-capacity
        // buffer.
        ByteBuffer loadedBuffer = ByteBuffer.allocateDirect(data.length);
        loadedBuffer.put(data);

        return loadedBuffer;
    }

    public static synchronized void syncData(String key)
    {
        Log.d("TLCORE_GAME", "GooglePlayGameServicesUtils#syncData()");
        // Returns once the task is queued. The outcome arrives later through
        // onSyncFinishedCallback.
        GooglePlayGameServicesManager.getInstance().syncData(key);
    }

    public static synchronized void removeData(String key)
    {
        Log.d("TLCORE_GAME", "GooglePlayGameServicesUtils#removeData()");
        // The cloud removal in the manager runs while this class lock is held, blocking other
        // save-data calls until it finishes.
        GooglePlayGameServicesManager.getInstance().removeData(key);
    }

    /**
     * The manager calls this with a single key, after restoring that key's data from the cloud.
     */
    public static void onDataChangedExternallyCallback(final String[] keys)
    {
        Log.d("TLCORE_GAME", "GooglePlayGameServicesUtils#onDataChangedExternallyCallback()");
        Cocos2dxHelper.runOnGLThread(new Runnable()
        {
            @Override
            public void run()
            {
            	try
            	{
                    GooglePlayGameServicesUtils.nativeDataChangedExternallyCallback(keys);
            	}
            	catch(UnsatisfiedLinkError e)
            	{
            		Log.w("TLCORE_GAME", e.getMessage());
            	}

            }
        });
    }
    public static native void nativeDataChangedExternallyCallback(String[] keys);

    /**
     * result is true only when the sync replaced local data with the cloud copy.
     */
    public static void onSyncFinishedCallback(final String key, final boolean result)
    {
        Log.d("TLCORE_GAME", "GooglePlayGameServicesUtils#onSyncFinishedCallback()");
        Cocos2dxHelper.runOnGLThread(new Runnable()
        {
            @Override
            public void run()
            {
            	try
            	{
                    GooglePlayGameServicesUtils.nativeSyncFinishedCallback(key, result);
            	}
            	catch(UnsatisfiedLinkError e)
            	{
            		Log.w("TLCORE_GAME", e.getMessage());
            	}

            }
        });
    }
    public static native void nativeSyncFinishedCallback(String key, boolean result);
}
