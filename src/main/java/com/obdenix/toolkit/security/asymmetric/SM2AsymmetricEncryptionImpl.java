package com.obdenix.toolkit.security.asymmetric;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.util.encoders.Hex;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

/**
 * SM2加密（sm2p256v1 曲线，密文顺序 C1C3C2）
 */
public class SM2AsymmetricEncryptionImpl {

	/**
	 * 公钥加密
	 *
	 * @param content   要加密的明文（按 UTF-8 取字节）
	 * @param publicKey 公钥，未压缩点的十六进制（"04" 开头，X、Y 各 32 字节）
	 * @return 密文的小写十六进制；C1 是未压缩点，所以总以 "04" 开头
	 */
	public String encryptByPublicKey(String content, String publicKey) {
		X9ECParameters x9 = GMNamedCurves.getByName("sm2p256v1");
		ECDomainParameters domain = new ECDomainParameters(x9.getCurve(), x9.getG(), x9.getN(), x9.getH());
		// Hex.decode throws on non-hex text, and decodePoint throws on bytes that are not a curve
		// point. Only InvalidCipherTextException is caught below, so these errors reach the
		// caller.
		ECPublicKeyParameters key = new ECPublicKeyParameters(x9.getCurve().decodePoint(Hex.decode(publicKey)), domain);
		SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
		// A fresh SecureRandom on each call means the same content and key give a different
		// ciphertext every time.
		engine.init(true, new ParametersWithRandom(key, new SecureRandom()));
		byte[] data = content.getBytes(StandardCharsets.UTF_8);
		try {
			// Output is 65 bytes of C1, 32 of C3 and then the plaintext length. For example, 5
			// bytes of content give 102 bytes, which is 204 hex characters.
			return Hex.toHexString(engine.processBlock(data, 0, data.length));
		} catch (InvalidCipherTextException e) {
			// A failed encryption returns "", which handleEncodeContent also passes on as "".
			e.printStackTrace();
			return "";
		}
	}
}
