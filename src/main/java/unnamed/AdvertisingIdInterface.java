package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * The advertising-id service's calls, shared by the stub (server) and the proxy (client).
 */
public interface AdvertisingIdInterface extends IInterface {
   String getId() throws RemoteException;

   String getIdFor(String name) throws RemoteException;

   void setTracking(String name, boolean isTracking) throws RemoteException;

   boolean isLimited(boolean isLimited) throws RemoteException;
}
