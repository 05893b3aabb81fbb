/*
 * X509 trust manager that hands every client and server certificate check, and the accepted-issuer
 * list, to the platform's default trust manager. TlsSocketFactory builds it and installs it as the
 * only trust manager of its TLS context.
 */
package com.alnolin.piclinkppl.util;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class DefaultTrustManager implements X509TrustManager
{
 final TlsSocketFactory factory;
 
 // 系统默认的证书校验
 private final X509TrustManager platformTrustManager;
 
 DefaultTrustManager(TlsSocketFactory factory ) throws NoSuchAlgorithmException, KeyStoreException
 {
  this.factory = factory;
  // A null KeyStore makes the default factory load the system's installed CA certificates. The
  // first X509 manager found is kept, and if none is found construction fails with
  // KeyStoreException.
  TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
  tmf.init((KeyStore) null);
  X509TrustManager found = null;
  for (TrustManager tm : tmf.getTrustManagers())
  {
   if (tm instanceof X509TrustManager)
   {
    found = (X509TrustManager) tm;
    break;
   }
  }
  if (found == null)
  {
   throw new KeyStoreException("No X509TrustManager available");
  }
  platformTrustManager = found;
 }
 
 public void checkClientTrusted( X509Certificate[] cert, String authType ) throws CertificateException
 {
  platformTrustManager.checkClientTrusted(cert, authType);
 }
 
 public void checkServerTrusted( X509Certificate[] cert, String authType ) throws CertificateException
 {
  platformTrustManager.checkServerTrusted(cert, authType);
 }
 
 public X509Certificate[] getAcceptedIssuers()
 {
  return platformTrustManager.getAcceptedIssuers();
 }
}
