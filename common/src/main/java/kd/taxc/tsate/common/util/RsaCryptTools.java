/*
 * Encrypts values for the QXY channel with the public key kept in tsate_config.
 */
package kd.taxc.tsate.common.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

import kd.bos.exception.KDBizException;

/**
 * RSA 加密工具
 */
public class RsaCryptTools {
    /**
     * 公共配置中企享云公钥（Base64 编码的 X.509 公钥）的键
     */
    public static final String QXY_PUBLIC_KEY = "qxy_public_key";

    /**
     * 用企享云公钥加密（RSA/ECB/PKCS1Padding），结果为 Base64；空值不加密
     */
    public static String qxyDataEncrypt(String data) {
        if (data == null || data.isEmpty()) {
            return data;
        }
        try {
            // The key is read from the configuration table on each call, so a changed key takes
            // effect on the next encryption.
            byte[] key = Base64.getDecoder().decode(CommonInfoUtil.getCommonConfigInfo().get(QXY_PUBLIC_KEY));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(key)));
            // PKCS#1 v1.5 padding is randomised, so the same input encrypts differently each time.
            // A 2048-bit key accepts at most 245 bytes of UTF-8 input; longer input fails and is
            // rethrown as KDBizException.
            return Base64.getEncoder().encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new KDBizException("企享云数据加密失败：" + e.getMessage());
        }
    }
}
