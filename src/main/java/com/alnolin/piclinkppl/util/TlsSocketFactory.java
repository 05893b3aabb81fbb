/*
 * Apache HTTP socket factory whose TLS sockets come from its own SSLContext. DefaultTrustManager
 * checks them against the system CA store, not the truststore passed to the superclass. Both
 * createSocket overrides send plain and layered socket creation through that context.
 */
package com.alnolin.piclinkppl.util;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * 
 * https鉴权的一个类
 *
 */
@SuppressWarnings("deprecation")
public class TlsSocketFactory extends SSLSocketFactory
{
 /**
  * This initializer runs after super(truststore) and before the rest of the constructor, which
  * initializes the context before any socket can be made.
  */
 SSLContext sslContext = SSLContext.getInstance("TLS");
 
 public TlsSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException
 {
  super(truststore);
  
  TrustManager tm = new DefaultTrustManager(this);
  
  sslContext.init(null, new TrustManager[] { tm }, null);
 }
 
 @Override
 public Socket createSocket() throws IOException
 {
  return sslContext.getSocketFactory().createSocket();
 }
 
 @Override
 public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException
 {
  // Wraps an already connected socket, such as one opened through a proxy, in TLS for host and
  // port; autoClose decides whether closing the TLS socket also closes the wrapped one.
  return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
 }
}
