/*
 * Turns a SignalsMessage into an encoded string. When the chunked flag is off, the whole message
 * is encrypted by SignalCipher and wrapped as one unchunked envelope chunk. When it is on, the
 * message is split into 255-byte pieces, and encryptBytes pads, transforms and keystream-XORs each
 * one; the envelope then also carries a hash of the whole message. Hashes use one static
 * MessageDigest shared by the process, which is read after readyLatch opens, and use of it is
 * serialised under digestLock.
 */
package ads.signal;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import streamcipher.KeyStreamState;

public final class SignalEncryptor {

    public static final Object digestLock = new Object();
    public static final Object startLock = new Object();
    public static final CountDownLatch readyLatch = new CountDownLatch(1);
    /**
     * Guarded by startLock and never reset, so at most one loader thread is started per process.
     */
    public static boolean threadStarted;
    public static MessageDigest digest;

    /**
     * threadStarted is set before the thread starts, and both happen under startLock, so
     * concurrent callers cannot start a second thread.
     */
    public static void startWorker() {
        synchronized (startLock) {
            if (!threadStarted) {
                threadStarted = true;
                new Thread(new DigestLoader()).start();
            }
        }
    }

    /**
     * Waits at most two seconds for readyLatch. If the latch has not opened, the wait is
     * interrupted, or digest is still null, it throws NoSuchAlgorithmException.
     */
    public static byte[] computeHash(byte[] data) throws NoSuchAlgorithmException {
        synchronized (digestLock) {
            startWorker();
            MessageDigest current = null;
            try {
                if (readyLatch.await(2L, TimeUnit.SECONDS)) {
                    current = digest;
                }
            } catch (InterruptedException ignored) {
            }
            if (current == null) throw new NoSuchAlgorithmException("Cannot compute hash");
            // The shared digest is reset first so that input from an earlier caller is not mixed
            // in.
            current.reset();
            current.update(data);
            return digest.digest();
        }
    }

    /**
     * Builds a block of exactly 256 bytes before transforming it. Without a hash it is 1 length
     * byte plus 255 bytes of data and padding. With a hash it is the hash followed by 240 bytes,
     * which fits only if the hash is at most 16 bytes.
     */
    public static byte[] encryptBytes(byte[] data, String key, boolean hash) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        int CIPHER_MSG_SIZE = 255;
        if (true == hash) CIPHER_MSG_SIZE = 239;
        if (data.length > CIPHER_MSG_SIZE) {
            // Oversized input is replaced by a placeholder message
            SignalsBuilder dummyBuilder = SignalsMessage.newBuilder();
            dummyBuilder.setCode(4096L);
            byte[] dummyBytes = ((SignalsMessage) dummyBuilder.build()).toByteArray();
            data = dummyBytes;
        }
        // The length is stored in one byte, so lengths above 127 read back as negative unless
        // masked with 0xFF; for example, 255 is stored as -1.
        byte actualLength = (byte)data.length;
        // Example: 100 bytes of input with hash false gives the length byte 100, then the 100 data
        // bytes, then 155 random padding bytes, for 256 in total.
        if (data.length < CIPHER_MSG_SIZE) {
            byte[] padding = new byte[CIPHER_MSG_SIZE - data.length];
            (new SecureRandom()).nextBytes(padding);
            data = ByteBuffer.allocate(CIPHER_MSG_SIZE+1).put(actualLength).put(data).put(padding).array();
        } else {
            data = ByteBuffer.allocate(CIPHER_MSG_SIZE+1).put(actualLength).put(data).array();
        }

        if (hash) {
            byte[] hashValue = computeHash(data);
            data = ByteBuffer.allocate(256).put(hashValue).put(data).array();
        }

        byte[] result = new byte[256];
        // Applies the first 12 transforms in order, each given the padded block and the shared
        // 256-byte output array.
        BlockTransform[] transforms = new TransformSet().transforms;
        for (int t = 0; t < 12; t++) {
            transforms[t].apply(data, result);
        }
        // With a null or empty key, the output is the transform output and is not XORed.
        if (key != null && key.length() > 0) {
            // RC4-style keystream keyed with at most the first 32 characters of the key
            KeyStreamState rc4Cipher = new KeyStreamState(key.length() > 32 ? key.substring(0, 32).getBytes("UTF-8") : key.getBytes("UTF-8"));
            // Works on local copies of i and j and writes them back afterwards. The state array is
            // permuted in place.
            int i = rc4Cipher.i;
            int i2 = rc4Cipher.j;
            byte[] state = (byte[]) rc4Cipher.state;
            for (int i3 = 0; i3 < 256; i3++) {
                // STEP 1
                i++;
                i &= 0xFF;
                // STEP 2
                int stateIdx = state[i] & 0xFF;
                i2 = (i2 + stateIdx) & 0xFF;
                int stateIdx2 = state[i2] & 0xFF;
                state[i] = (byte) stateIdx2;
                state[i2] = (byte) stateIdx;

                int ki = (stateIdx + stateIdx2) & 0xFF;
                int stateIdx3 = state[ki] & 0xFF;

                // STEP 3
                result[i3] = (byte) ((result[i3] & 0xFF) ^ stateIdx3);
            }
            rc4Cipher.i = i;
            rc4Cipher.j = i2;
        }
        return result;
    }

    /**
     * A null secretKey becomes empty key bytes on the cipher path and is passed through as null on
     * the chunked path.
     */
    public static String encodeSignal(SignalsMessage signals, String secretKey) throws GeneralSecurityException, UnsupportedEncodingException {
        byte[] encodedSignals = signals.toByteArray();
        byte[] envelope;
        // When the flag is off, a missing SignalCipher instance fails with
        // GeneralSecurityException instead of falling back to chunking.
        if (!(boolean)ClientConfig.instance.flags.get(ConfigFlags.chunkedSignalEncryption)) {
            if (SignalCipher.instance == null) {
                throw new GeneralSecurityException();
            }
            byte[] signalKey = secretKey != null ? secretKey.getBytes() : new byte[0];
            byte[] encryptedData = SignalCipher.instance.encrypt(encodedSignals, signalKey);
            MessageBuilder builder = SignalEnvelope.newBuilder();
            TrackingList payload = TrackingList.copyFrom(encryptedData);
            if (builder.built) {
                builder.copyOnWrite();
                builder.built = false;
            }
            SignalEnvelope.addChunk((SignalEnvelope) builder.instance, payload);
            if (builder.built) {
                builder.copyOnWrite();
                builder.built = false;
            }
            SignalEnvelope.setUnchunked((SignalEnvelope) builder.instance);
            envelope = ((SignalEnvelope) builder.build()).toByteArray();
        } else {
            // Split the serialized signals into chunks of at most 255 bytes
            Vector<byte[]> chunks = null;
            int length = encodedSignals.length;
            if (length > 0) {
                // Uses ceiling division: 600 bytes gives (600+254)/255 = 3 chunks, of 255, 255 and
                // 90 bytes.
                int chunkCount = (length + 254) / 255;
                Vector<byte[]> collected = new Vector<>();
                boolean complete = true;
                for (int i = 0; i < chunkCount; i++) {
                    int start = i * 255;
                    try {
                        int end = encodedSignals.length;
                        if (end - start > 255) {
                            end = start + 255;
                        }
                        collected.add(Arrays.copyOfRange(encodedSignals, start, end));
                    } catch (IndexOutOfBoundsException e) {
                        complete = false;
                        break;
                    }
                }
                if (complete) {
                    chunks = collected;
                }
            }
            // An empty message produces no chunks. In that case the 4096-code placeholder is
            // encrypted with a hash, and the raw 256 bytes are encoded without an envelope.
            if (chunks != null && chunks.size() != 0) {
                MessageBuilder builder = SignalEnvelope.newBuilder();
                int size = chunks.size();
                for (int i = 0; i < size; i++) {
                    // Each chunk is at most 255 bytes, so encryptBytes never replaces it with the
                    // placeholder.
                    byte[] encryptedChunk = encryptBytes(chunks.get(i), secretKey, false);
                    TrackingList payload = TrackingList.copyFromRange(encryptedChunk, 0, encryptedChunk.length);
                    if (builder.built) {
                        builder.copyOnWrite();
                        builder.built = false;
                    }
                    SignalEnvelope.addChunk((SignalEnvelope) builder.instance, payload);
                }
                // The hash covers the whole serialized message, not the individual chunks. It can
                // throw if the digest is not ready within two seconds.
                TrackingList hashValue = TrackingList.copyFrom(computeHash(encodedSignals));
                if (builder.built) {
                    builder.copyOnWrite();
                    builder.built = false;
                }
                SignalEnvelope.setHash((SignalEnvelope) builder.instance, hashValue);
                envelope = ((SignalEnvelope) builder.build()).toByteArray();
            } else {
                SignalsBuilder dummyBuilder = SignalsMessage.newBuilder();
                dummyBuilder.setCode(4096L);
                envelope = encryptBytes(((SignalsMessage) dummyBuilder.build()).toByteArray(), secretKey, true);
            }
        }
        return ByteEncoding.encode(envelope, true);
    }
}
