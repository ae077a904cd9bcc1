/*
 * Reads text from streams and files, and converts strings to and from a letter-pair form, shifting
 * each byte by an amount keyed by an integer. readEncrypt adds or subtracts successive base-3
 * digits of the key, one digit per byte. When encoding, each shifted byte is written as two
 * uppercase letters by toHex; when decoding, toBytes first parses the letter pairs and the digits
 * are then subtracted. DataCenter uses read and readEncrypt to decode its bundled config.
 */
package com.cs.sdk;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileUtil {

    public static String read(InputStream in) {
        return read(in, "UTF-8");
    }

    /**
     * Reads the whole stream in 1024-char chunks and closes the reader, which also closes the
     * stream; on error it returns whatever was read so far, trimmed.
     */
    public static String read(InputStream in, String charset) {
        StringBuffer sb = new StringBuffer();
        InputStreamReader is = null;
        try {
            is = new InputStreamReader(in, charset);
            int len = -1;
            char[] buffer = new char[1024];
            while ((len = is.read(buffer)) != -1) {
                sb.append(buffer, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
        }
        return (sb.toString().trim());
    }

    /**
     * 加密/解密，fl为负数时解密
     */
    public static String readEncrypt(String str,int fl) {
        // Null or empty input gives an empty string for both directions.
        if(TextUtils.isEmpty(str)) return "";
        int flag =1;
        if(fl<0){
            flag=-1;
            fl*=-1;
        }

        // A negative fl selects decoding: the letter pairs are parsed back into bytes, and flag =
        // -1 turns every shift into a subtraction.
        byte[] bf = flag==-1 ? toBytes(str) : str.getBytes();
        int k;
        int r=0;
        for(int i=0; i< bf.length; i++) {
            // r runs through fl's base-3 digits and restarts at fl once exhausted; with fl = 5 the
            // shifts are 2, 1, 2, 1, ..., and fl = 0 gives no shift at all.
            if(r==0) r=fl;
            k = bf[i] + r % 3 * flag;
            // A sum outside the byte range wraps by 255, not 256: 127 + 2 = 129 becomes -126.
            if(k>127) k=k-255;
            else if(k<-128) k=k+255;
            bf[i] = (byte)k;
            r /= 3;
        }
        // Encoding returns letter pairs, while decoding builds the String from raw bytes in the
        // platform's default charset.
        return 1==flag?toHex(bf):new String(bf);
    }

    /**
     * Inverse of toHex: "EY" gives 4 * 26 + 24 - 128 = 0.
     */
    private static byte toByte(String Hex){
        int a=Hex.charAt(0)-'A';
        a*=26;
        a+=Hex.charAt(1)-'A';
        a-=128;
        return (byte)a;
    }

    private static byte[] toBytes(String Hex) {
        byte[] bf = new byte[Hex.length() / 2];
        int p = 0;
        // An odd trailing character has no partner and is ignored.
        for (int i = 0; (i + 1) < Hex.length(); i += 2) {
            String buff = Hex.substring(i, i + 2);
            int b = toByte(buff);
            bf[p] = (byte) b;
            p++;
        }
        return bf;
    }

    /**
     * Shifting by 128 maps the byte to 0..255, so the first letter is A..J and the second A..Z;
     * byte 0 becomes 128, which is "EY".
     */
    private static String toHex(byte b) {
        int a=b;
        a+=128;
        String ret="";
        ret+=(char)('A'+a/26);
        ret+=(char)('A'+a%26);
        return ret;
    }
    private static String toHex(byte[] bf){
        String str="";
        for(byte b : bf){
            str+=toHex(b);
        }
        return str;
    }



    public static String readFile(File file) {
        FileInputStream stream = null;
        try {
            if (file.exists()) {
                stream = new FileInputStream(file);
                byte[] buffer = new byte[stream.available()];
                stream.read(buffer);
                return new String(buffer, "UTF-8");
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                }
            }
        }
        return null;
    }
}
