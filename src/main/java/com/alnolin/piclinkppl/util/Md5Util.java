/*
 * Hashes a string's bytes, in the platform default charset, with MD5 and returns 32 lowercase hex
 * digits.
 */
package com.alnolin.piclinkppl.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
	/**
	 * 
	 * 计算字符串的MD5摘要，返回16进制字符串
	 * 
	 *
	 */
	  public static String md5(String strObj)
	    throws NoSuchAlgorithmException
	  {
	    MessageDigest localMessageDigest = MessageDigest.getInstance("MD5");
	    localMessageDigest.update(strObj.getBytes());
	    byte[] arrayOfByte = localMessageDigest.digest();

	    StringBuffer localStringBuffer = new StringBuffer("");
	    int i;
	    for (i = 0; ; i++){
	    if (i >= arrayOfByte.length)
	     return localStringBuffer.toString();

	      int j = arrayOfByte[i];

	      // Signed bytes become 0..255, and values under 16 get a leading zero so each byte yields
	      // two digits: -1 gives ff and 10 gives 0a.
	      if (j < 0)
	     j += 256;

	      if (j < 16)
	     localStringBuffer.append("0");

	     localStringBuffer.append(Integer.toHexString(j));
	      }
	  }
}
