/*
 * Declares two public intent action strings and two static methods marked as external key
 * operations. Both methods take a context, a key alias and a target, and are declared nullable.
 * The certificate-chain method can throw KeyChainException, and signData can also throw
 * InterruptedException.
 */
package fensafen.service.core;

import android.content.Context;
import android.security.KeyChainException;

import annotation.ExternalKeyOperation;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.security.cert.X509Certificate;

public class MaximaAuthHelper {

    public static final String ACTION_CERT_PROVIDER = "com.vpn.ExternalCertificateProvider";
    public static final String ACTION_CERT_CONFIGURATION = "com.vpn.ExternalCertificateConfiguration";

    @ExternalKeyOperation
    @Nullable
    public static X509Certificate[] getCertificateChain(@NonNull Context context, @NonNull String alias, @NonNull String target) throws KeyChainException {
        return null;
    }

    @ExternalKeyOperation
    @Nullable
    public static byte[] signData(@NonNull Context context, @NonNull String alias, @NonNull String target, @NonNull byte[] data) throws KeyChainException, InterruptedException {
        return null;
    }

}
