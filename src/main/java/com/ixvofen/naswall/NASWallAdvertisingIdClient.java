/*
 * Fetches the device's advertising identifier and its limit-ad-tracking flag by binding to a
 * service in the com.google.android.gms package and calling it over raw Binder transactions.
 * getAdInfo first makes sure it is off the main thread and that the com.android.vending package is
 * installed. It then binds with an AdServiceConnection, whose one-slot queue passes the IBinder
 * from the bind callback to the waiting caller. The binder is wrapped in AdvertisingIdService,
 * which sends two transactions, and both answers go into an immutable AdInfo. Once binding has
 * been requested, the service is unbound in a finally block.
 */
package com.ixvofen.naswall;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;

public final class NASWallAdvertisingIdClient {

    /**
     * Turns the asynchronous bind callback into a blocking hand-off; each instance serves one bind
     * and one takeBinder call.
     */
    public final static class AdServiceConnection implements ServiceConnection {

        public boolean consumed = false;
        /**
         * Capacity 1, so the queue holds exactly the one binder delivered for this bind.
         */
        public final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<IBinder>(1);

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            try {
                binderQueue.put(service);
            } catch (InterruptedException e) {
                // no-op
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        /**
         * Blocks until onServiceConnected has queued the binder. A second call on the same
         * instance throws IllegalStateException before it reaches the queue.
         */
        public IBinder takeBinder() throws InterruptedException {

            if (consumed) {
                throw new IllegalStateException();
            }
            consumed = true;
            return binderQueue.take();
        }
    }

    /**
     * Hand-written proxy: each call writes the interface token that the remote side checks, then
     * parcels its arguments and reads the reply itself.
     */
    public final static class AdvertisingIdService implements IInterface {

        public IBinder binder;

        public AdvertisingIdService(IBinder pBinder) {
            binder = pBinder;
        }

        @Override
        public IBinder asBinder() {
            return binder;
        }

        public String getAdvertisingId() throws RemoteException {

            // Parcels come from a pool and must be recycled; the finally block does this even when
            // transact or readException throws.
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                binder.transact(1, data, reply, 0);
                // readException rethrows any exception the remote side wrote into the reply,
                // before the result is read.
                reply.readException();
                return reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        public boolean queryLimitAdTracking(boolean flag) throws RemoteException {

            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                // The boolean travels as an int, 1 or 0; the reply int is mapped back so that 0
                // gives false and any other value gives true.
                data.writeInt(flag ? 1 : 0);
                binder.transact(2, data, reply, 0);
                reply.readException();
                return reply.readInt() != 0;
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }

    public final static class AdInfo {

        public final String id;
        public final boolean limitAdTracking;

        public AdInfo(String id, boolean isLimitAdTrackingEnabled) {
            this.id = id;
            this.limitAdTracking = isLimitAdTrackingEnabled;
        }

        @SuppressWarnings("unused")
        public String getId() {
            return this.id;
        }

        @SuppressWarnings("unused")
        public boolean isLimitAdTrackingEnabled() {
            return this.limitAdTracking;
        }
    }

    /**
     * This method cannot call from Main Thread.
     *
     * @param context Application Context
     */
    @SuppressWarnings("unused")
    public static AdInfo getAdInfo(Context context) throws Exception {

        // Binding callbacks arrive on the main looper, so waiting in takeBinder on that thread
        // would block the thread that has to deliver the binder.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot be called from the main thread");
        }

        try {
            PackageManager pm = context.getPackageManager();
            // getPackageInfo throws NameNotFoundException if the package is not installed, and
            // that exception goes to the caller.
            pm.getPackageInfo("com.android.vending", 0);
        } catch (Exception e) {
            throw e;
        }

        AdServiceConnection connection = new AdServiceConnection();
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");
        // A false result means the bind was not started, so the caller gets an IOException instead
        // of waiting forever in takeBinder.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            throw new IOException("Google Play connection failed");
        }

        try {
            // Blocks here until onServiceConnected supplies the binder.
            AdvertisingIdService service = new AdvertisingIdService(connection.takeBinder());
            return new AdInfo(service.getAdvertisingId(), service.queryLimitAdTracking(true));
        } catch (Exception exception) {
            throw exception;
        } finally {
            // Releases the binding whether the transactions succeeded or threw.
            context.unbindService(connection);
        }
    }
}
