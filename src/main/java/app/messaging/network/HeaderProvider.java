/*
 * Builds the metadata attached to outgoing API requests and binds it to a client. buildHeaders
 * fills a new u0_2 with the package name, the value of appContext.n().b() under the API-key header
 * and, when available, a SHA-1 hash of the app's first signing certificate. createCall joins a
 * client with such a header set through va.j_2.b and bb.e_2.a and wraps the result with m9.g_2.b.
 */
package app.messaging.network;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import va.u0_2;
import w6.a_2;

public class HeaderProvider {

    private final c7.d_2 appContext;

    public HeaderProvider(c7.d_2 appContext) {
        this.appContext = appContext;
    }

    /**
     * Returns null when the package is unknown, has no signatures, or its first signature is null;
     * only the first signature is hashed, even when there are several.
     */
    public static String getCertificateHash(PackageManager packageManager, String packageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {

        }

        if (packageInfo != null && packageInfo.signatures != null && packageInfo.signatures.length != 0 && packageInfo.signatures[0] != null) {
            return hashSignature(packageInfo.signatures[0]);
        }

        return null;
    }

    /**
     * The certificate bytes are hashed with SHA-1 and the digest is encoded through a_2.a().n();
     * null is returned if the platform lacks SHA-1.
     */
    private static String hashSignature(Signature signature) {
        byte[] byteArray = signature.toByteArray();

        try {
            byte[] digest = MessageDigest.getInstance("SHA1").digest(byteArray);
            a_2 encoding = a_2.a();
            return encoding.n().f(digest);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    public u0_2 buildHeaders() {

        u0_2.d_2<String> marshaller = u0_2.c;

        u0_2.f_2 apiKeyHeader = u0_2.f_2.e("X-Goog-Api-Key", marshaller);
        u0_2.f_2 packageNameHeader = u0_2.f_2.e("X-Android-Package", marshaller);
        u0_2.f_2 certificateHeader = u0_2.f_2.e("X-Android-Cert", marshaller);

        u0_2 headers = new u0_2();
        String packageName = appContext.j().getPackageName();

        headers.o(apiKeyHeader, appContext.n().b());
        headers.o(packageNameHeader, packageName);

        String certificateHash = getCertificateHash(appContext.j().getPackageManager(), packageName);

        // With no hash the certificate header is left out entirely rather than sent empty.
        if (certificateHash != null) {
            headers.o(certificateHeader, certificateHash);
        }

        return headers;
    }

    public m9.g_2.b_2 createCall(va.d_2 module, u0_2 headers) {
        return m9.g_2.b(va.j_2.b(module, bb.e_2.a(headers)));
    }
}
