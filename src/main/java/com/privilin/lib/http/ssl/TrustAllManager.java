/*
 * X509 trust manager that forwards every certificate check to the platform's default X509 trust
 * manager. That manager comes from TrustManagerFactory's default algorithm with a null keystore,
 * so the system trust store is used. It is found lazily and cached. trustAllCertificates builds a
 * TLS SSLContext around this class and installs its socket factory as the process-wide default for
 * HttpsURLConnection. That default affects connections opened after the call.
 */
package com.privilin.lib.http.ssl;

import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 初始化HttpsURLConnection的SSL
 */
public final class TrustAllManager implements X509TrustManager {
	/**
	 * Created once on the first trustAllCertificates call and reused; each call still builds a new
	 * SSLContext.
	 */
	private static TrustManager[] trustManagers;
	private static final X509Certificate[] NO_CERTS = new X509Certificate[0];
	private static X509TrustManager platformManager;

	/**
	 * Synchronized so the lookup runs once; on failure the cache stays null and the next call
	 * tries again.
	 */
	private static synchronized X509TrustManager platformTrustManager() {
		if (platformManager == null) {
			try {
				TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				tmf.init((KeyStore) null);
				for (TrustManager tm : tmf.getTrustManagers()) {
					if (tm instanceof X509TrustManager) {
						// The first X509TrustManager the factory returns is kept; others are
						// ignored.
						platformManager = (X509TrustManager) tm;
						break;
					}
				}
			} catch (GeneralSecurityException e) {
				throw new IllegalStateException(e);
			}
			if (platformManager == null) {
				throw new IllegalStateException("No X509TrustManager available");
			}
		}
		return platformManager;
	}

	@Override
	public final void checkClientTrusted(X509Certificate[] chain, String authType) {
		try {
			platformTrustManager().checkClientTrusted(chain, authType);
		} catch (CertificateException e) {
			// A rejected chain surfaces as an unchecked IllegalStateException wrapping the
			// CertificateException, not as a CertificateException.
			throw new IllegalStateException(e);
		}
	}

	@Override
	public final void checkServerTrusted(X509Certificate[] chain, String authType) {
		try {
			platformTrustManager().checkServerTrusted(chain, authType);
		} catch (CertificateException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public final X509Certificate[] getAcceptedIssuers() {
		try {
			return platformTrustManager().getAcceptedIssuers();
		} catch (IllegalStateException e) {
			// When no platform manager can be found, an empty issuer list is returned instead of
			// an exception.
			return NO_CERTS;
		}
	}

	public static void trustAllCertificates() {
		SSLContext sc = null;
		if(TrustAllManager.trustManagers == null) {
			TrustAllManager.trustManagers = new TrustManager[] {new TrustAllManager()};
		}
		try {
			sc = SSLContext.getInstance("TLS");
			// Null key managers; the only trust manager is this class.
			sc.init(null, TrustAllManager.trustManagers, new SecureRandom());
		}
		catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		catch (KeyManagementException e) {
			e.printStackTrace();
		}
		// Replaces the default factory for every later HttpsURLConnection in the process.
		HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
	}
}
