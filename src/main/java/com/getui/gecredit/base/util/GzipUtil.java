/*
 * Compresses or decompresses whole byte arrays in memory with GZIP. compress and decompress both
 * delegate to gzipTransform, which returns the complete result, or null when a stream operation
 * throws IOException.
 */
package com.getui.gecredit.base.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtil {
    /**
     * 执行 GZIP 压缩/膨胀
     * @param bytes 待压缩/膨胀的数据流
     * @param compress 压缩：true；膨胀：false
     * @return 压缩/膨胀后的数据流
     */
    private static byte[] gzipTransform(byte[] bytes, boolean compress) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        if (!compress) {
            ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
            GZIPInputStream gis = null;
            try {
                gis = new GZIPInputStream(bais);
                int result;
                // Copies one byte at a time until read returns -1 at the end of the gzip data;
                // malformed or truncated input raises IOException, which makes the method return
                // null.
                while ((result = gis.read()) != -1) {
                    baos.write(result);
                }
                // The finally block runs before this value is returned, and closing the streams
                // there does not affect the array that toByteArray has already copied out.
                return baos.toByteArray();
            } catch (IOException ex) {
                ex.printStackTrace();
            } finally {
                if (baos != null)
                    try {
                        baos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                if (gis != null)
                    try {
                        gis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                if (bais != null)
                    try {
                        bais.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
            }

        } else {
            GZIPOutputStream gos = null;
            try {
                gos = new GZIPOutputStream(baos);
                gos.write(bytes);
                // finish writes the remaining compressed data and the gzip trailer into baos;
                // without it toByteArray would return incomplete output.
                gos.finish();
                return baos.toByteArray();
            } catch (IOException ex) {
                ex.printStackTrace();
            } finally {
                if (gos != null)
                    try {
                        gos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                if (baos != null)
                    try {
                        baos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
            }
        }
        // Reached only when an IOException was caught in either branch.
        return null;
    }

    public static byte[] compress(byte[] originBytes) {
        return GzipUtil.gzipTransform(originBytes, true);
    }

    public static byte[] decompress(byte[] compressedBytes) {
        return GzipUtil.gzipTransform(compressedBytes, false);
    }
}
