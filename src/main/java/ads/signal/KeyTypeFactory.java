/*
 * Creates, parses, validates and lists key formats for one of three key types, chosen by the
 * variant passed at construction: 0 is AES-GCM-SIV, 1 is ECIES over an elliptic curve, and any
 * other value is HMAC. Each override switches on variant the same way, so a format message must
 * match the variant or its cast throws ClassCastException. parseKeyFormat turns bytes into the
 * format proto, validateKeyFormat checks it, createKey builds a new key message from it, and
 * keyFormats offers the named templates; createKey does not call validateKeyFormat itself.
 */
package ads.signal;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECPoint;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class KeyTypeFactory extends KeyFormatFactory {
    /**
     * Selects the key type for every method: 0 for SIV, 1 for ECIES, anything else for HMAC.
     */
    public final int variant;

    public KeyTypeFactory(KeyTypeHandler keyTypeHandler, Class cls, int i) {
        super(cls);
        this.variant = i;
    }

    /**
     * Builds a fresh key message from a format whose type matches variant. The HMAC branch sets
     * version, the format's params and a key of the format's key size; a key size of 32 yields a
     * 32-byte key value.
     */
    @Override
    public final LiteMessage createKey(LiteMessage keyFormat) throws GeneralSecurityException {
        int i = this.variant;
        if (i != 0) {
            if (i != 1) {
                HmacKeyFormatProto hmacKeyFormat = (HmacKeyFormatProto) keyFormat;
                LiteBuilder builder = HmacKeyProto.newBuilder();
                // Copy-on-write guard repeated before every setter: if build() already ran on this
                // builder, its instance is copied first so the message handed out earlier is not
                // changed by the next set.
                if (builder.isBuilt) {
                    builder.copyOnWrite();
                    builder.isBuilt = false;
                }
                HmacKeyProto.setVersion((HmacKeyProto) builder.instance);
                HmacParamsProto params = hmacKeyFormat.getParams();
                if (builder.isBuilt) {
                    builder.copyOnWrite();
                    builder.isBuilt = false;
                }
                HmacKeyProto.setParams((HmacKeyProto) builder.instance, params);
                // Length comes straight from the format and is not checked here, so the 16-byte
                // minimum is enforced only by validateKeyFormat.
                byte[] keyBytes = SecureBytes.randBytes(hmacKeyFormat.getKeySize());
                // Copies the whole array, offset 0 through its full length, into the key value.
                TrackingList keyValue = TrackingList.copyFrom(keyBytes, 0, keyBytes.length);
                if (builder.isBuilt) {
                    builder.copyOnWrite();
                    builder.isBuilt = false;
                }
                HmacKeyProto.setKeyValue((HmacKeyProto) builder.instance, keyValue);
                return (HmacKeyProto) builder.build();
            }
            // ECIES branch: generates a key pair on the curve named by the format's KEM curve
            // type, then builds the public key proto before the private one, because the private
            // key message embeds it.
            EciesFormatProto eciesFormat = (EciesFormatProto) keyFormat;
            KeyPair keyPair = CurveUtil.generateKeyPair(CurveUtil.curveSpec(EciesChecks.toCurve(eciesFormat.getParams().getKemParams().getCurveType())));
            ECPublicKey eCPublicKey = (ECPublicKey) keyPair.getPublic();
            ECPrivateKey eCPrivateKey = (ECPrivateKey) keyPair.getPrivate();
            ECPoint point = eCPublicKey.getW();
            LiteBuilder publicBuilder = EcPublicKeyProto.newBuilder();
            if (publicBuilder.isBuilt) {
                publicBuilder.copyOnWrite();
                publicBuilder.isBuilt = false;
            }
            EcPublicKeyProto.setVersion((EcPublicKeyProto) publicBuilder.instance);
            EciesParamsProto eciesParams = eciesFormat.getParams();
            if (publicBuilder.isBuilt) {
                publicBuilder.copyOnWrite();
                publicBuilder.isBuilt = false;
            }
            EcPublicKeyProto.setParams((EcPublicKeyProto) publicBuilder.instance, eciesParams);
            // BigInteger.toByteArray gives minimal big-endian two's-complement bytes, so a 256-bit
            // coordinate whose top bit is set comes out as 33 bytes with a leading zero, and one
            // with leading zero bits comes out shorter than 32.
            TrackingList affineX = TrackingList.copyOf(point.getAffineX().toByteArray());
            if (publicBuilder.isBuilt) {
                publicBuilder.copyOnWrite();
                publicBuilder.isBuilt = false;
            }
            EcPublicKeyProto.setX((EcPublicKeyProto) publicBuilder.instance, affineX);
            TrackingList affineY = TrackingList.copyOf(point.getAffineY().toByteArray());
            if (publicBuilder.isBuilt) {
                publicBuilder.copyOnWrite();
                publicBuilder.isBuilt = false;
            }
            EcPublicKeyProto.setY((EcPublicKeyProto) publicBuilder.instance, affineY);
            EcPublicKeyProto publicKey = (EcPublicKeyProto) publicBuilder.build();
            LiteBuilder privateBuilder = EcPrivateKeyProto.newBuilder();
            if (privateBuilder.isBuilt) {
                privateBuilder.copyOnWrite();
                privateBuilder.isBuilt = false;
            }
            EcPrivateKeyProto.setVersion((EcPrivateKeyProto) privateBuilder.instance);
            if (privateBuilder.isBuilt) {
                privateBuilder.copyOnWrite();
                privateBuilder.isBuilt = false;
            }
            EcPrivateKeyProto.setPublicKey((EcPrivateKeyProto) privateBuilder.instance, publicKey);
            // The private scalar S is encoded the same way as the coordinates, with the same
            // sign-byte and length behavior.
            TrackingList privateValue = TrackingList.copyOf(eCPrivateKey.getS().toByteArray());
            if (privateBuilder.isBuilt) {
                privateBuilder.copyOnWrite();
                privateBuilder.isBuilt = false;
            }
            EcPrivateKeyProto.setKeyValue((EcPrivateKeyProto) privateBuilder.instance, privateValue);
            return (EcPrivateKeyProto) privateBuilder.build();
        }
        // Variant 0: a SIV key carries only a key value of the format's key size and a version,
        // with no params; the order of the two setters does not matter.
        SivKeyFormatProto sivKeyFormat = (SivKeyFormatProto) keyFormat;
        LiteBuilder sivBuilder = SivKeyProto.newBuilder();
        byte[] sivKeyBytes = SecureBytes.randBytes(sivKeyFormat.getKeySize());
        TrackingList sivKeyValue = TrackingList.copyFrom(sivKeyBytes, 0, sivKeyBytes.length);
        if (sivBuilder.isBuilt) {
            sivBuilder.copyOnWrite();
            sivBuilder.isBuilt = false;
        }
        SivKeyProto.setKeyValue((SivKeyProto) sivBuilder.instance, sivKeyValue);
        if (sivBuilder.isBuilt) {
            sivBuilder.copyOnWrite();
            sivBuilder.isBuilt = false;
        }
        SivKeyProto.setVersion((SivKeyProto) sivBuilder.instance);
        return (SivKeyProto) sivBuilder.build();
    }

    @Override
    public final LiteMessage parseKeyFormat(TrackingList trackingList) throws InvalidProtoException {
        int i = this.variant;
        if (i != 0) {
            return i != 1 ? HmacKeyFormatProto.parseFrom(trackingList, ExtensionRegistry.empty()) : EciesFormatProto.parseFrom(trackingList, ExtensionRegistry.empty());
        }
        return SivKeyFormatProto.parseFrom(trackingList, ExtensionRegistry.empty());
    }

    @Override
    public final Map keyFormats() throws GeneralSecurityException {
        int i = this.variant;
        if (i != 0) {
            if (i != 1) {
                HashMap hashMap = new HashMap();
                hashMap.put("", FormatFactory.hmacFormat(32, 16, 5, 1));
                hashMap.put("HMAC_SHA256_128BITTAG_RAW", FormatFactory.hmacFormat(32, 16, 5, 3));
                hashMap.put("", FormatFactory.hmacFormat(32, 32, 5, 1));
                hashMap.put("HMAC_SHA256_256BITTAG_RAW", FormatFactory.hmacFormat(32, 32, 5, 3));
                hashMap.put("", FormatFactory.hmacFormat(64, 16, 6, 1));
                hashMap.put("HMAC_SHA512_128BITTAG_RAW", FormatFactory.hmacFormat(64, 16, 6, 3));
                hashMap.put("", FormatFactory.hmacFormat(64, 32, 6, 1));
                hashMap.put("HMAC_SHA512_256BITTAG_RAW", FormatFactory.hmacFormat(64, 32, 6, 3));
                hashMap.put("", FormatFactory.hmacFormat(64, 64, 6, 1));
                hashMap.put("HMAC_SHA512_512BITTAG_RAW", FormatFactory.hmacFormat(64, 64, 6, 3));
                return Collections.unmodifiableMap(hashMap);
            }
            HashMap hashMap2 = new HashMap();
            // This lookup serves only the first entry; each later entry calls TemplateRegistry.get
            // again for its own template.
            TemplateSpec template = TemplateRegistry.get("AES128_GCM");
            // One salt array is shared by every ECIES format built below.
            byte[] bArr = EciesFormats.DEFAULT_SALT;
            hashMap2.put("ECIES_P256_HKDF_HMAC_SHA256_AES128_GCM", EciesFormats.create(4, 5, 3, template, bArr, 1));
            hashMap2.put("ECIES_P256_HKDF_HMAC_SHA256_AES128_GCM_RAW", EciesFormats.create(4, 5, 3, TemplateRegistry.get("AES128_GCM"), bArr, 3));
            // COMPRESSED names pass 4 as the third argument where the uncompressed ones pass 3;
            // the COMPRESSED_WITHOUT_PREFIX entry uses the same arguments as the COMPRESSED RAW
            // one.
            hashMap2.put("ECIES_P256_COMPRESSED_HKDF_HMAC_SHA256_AES128_GCM", EciesFormats.create(4, 5, 4, TemplateRegistry.get("AES128_GCM"), bArr, 1));
            hashMap2.put("ECIES_P256_COMPRESSED_HKDF_HMAC_SHA256_AES128_GCM_RAW", EciesFormats.create(4, 5, 4, TemplateRegistry.get("AES128_GCM"), bArr, 3));
            hashMap2.put("ECIES_P256_HKDF_HMAC_SHA256_AES128_GCM_COMPRESSED_WITHOUT_PREFIX", EciesFormats.create(4, 5, 4, TemplateRegistry.get("AES128_GCM"), bArr, 3));
            hashMap2.put("ECIES_P256_HKDF_HMAC_SHA256_AES128_CTR_HMAC_SHA256", EciesFormats.create(4, 5, 3, TemplateRegistry.get("AES128_CTR_HMAC_SHA256"), bArr, 1));
            hashMap2.put("ECIES_P256_HKDF_HMAC_SHA256_AES128_CTR_HMAC_SHA256_RAW", EciesFormats.create(4, 5, 3, TemplateRegistry.get("AES128_CTR_HMAC_SHA256"), bArr, 3));
            hashMap2.put("ECIES_P256_COMPRESSED_HKDF_HMAC_SHA256_AES128_CTR_HMAC_SHA256", EciesFormats.create(4, 5, 4, TemplateRegistry.get("AES128_CTR_HMAC_SHA256"), bArr, 1));
            hashMap2.put("ECIES_P256_COMPRESSED_HKDF_HMAC_SHA256_AES128_CTR_HMAC_SHA256_RAW", EciesFormats.create(4, 5, 4, TemplateRegistry.get("AES128_CTR_HMAC_SHA256"), bArr, 3));
            return Collections.unmodifiableMap(hashMap2);
        }
        HashMap hashMap3 = new HashMap();
        // Key sizes 16 and 32 match the AES128 and AES256 names.
        hashMap3.put("AES128_GCM_SIV", FormatFactory.sivFormat(16, 1));
        hashMap3.put("AES128_GCM_SIV_RAW", FormatFactory.sivFormat(16, 3));
        hashMap3.put("AES256_GCM_SIV", FormatFactory.sivFormat(32, 1));
        hashMap3.put("AES256_GCM_SIV_RAW", FormatFactory.sivFormat(32, 3));
        return Collections.unmodifiableMap(hashMap3);
    }

    @Override
    public final void validateKeyFormat(LiteMessage keyFormat) throws GeneralSecurityException {
        int i = this.variant;
        if (i == 0) {
            KeySizeChecks.validateAesKeySize(((SivKeyFormatProto) keyFormat).getKeySize());
        } else if (i != 1) {
            HmacKeyFormatProto hmacKeyFormat = (HmacKeyFormatProto) keyFormat;
            if (hmacKeyFormat.getKeySize() < 16) {
                throw new GeneralSecurityException("key too short");
            }
            FormatFactory.validateHmacParams(hmacKeyFormat.getParams());
        } else {
            EciesChecks.validate(((EciesFormatProto) keyFormat).getParams());
        }
    }
}
