/*
 * Singleton whose getVersion passes on the result of B_2.a() unchanged.
 */
package platform;

import com.applovin.impl.sdk.utils.B_2;

public final class PlatformInfo {
    public static final PlatformInfo INSTANCE = new PlatformInfo();

    public final int getVersion() {
        return B_2.a();
    }
}
