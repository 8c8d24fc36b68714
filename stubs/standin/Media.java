/*
 * Part of the stand-in for the weather servers the app calls (see StandInServer): the images and
 * clips its data links to. Every image is a small solid-colour PNG made here; the colour comes
 * from what was asked, so different pictures look different. Clips are a few bytes of an empty
 * MP4 container, enough for the app to download and keep.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class Media {

    private Media() {
    }

    /** A colour picked from a name: the same name gives the same colour. */
    static int colourOf(String name) {
        int h = name.hashCode() * 0x9E3779B1;
        int r = 64 + ((h >>> 24) & 0x7F);
        int g = 64 + ((h >>> 16) & 0x7F);
        int b = 64 + ((h >>> 8) & 0x7F);
        return (r << 16) | (g << 8) | b;
    }

    /** A width x height PNG of one colour (0xRRGGBB); alpha 255 gives an opaque RGB image. */
    static byte[] png(int width, int height, int rgb, int alpha) {
        boolean rgba = alpha < 255;
        int bytesPerPixel = rgba ? 4 : 3;
        byte[] raw = new byte[height * (1 + width * bytesPerPixel)];
        int p = 0;
        for (int y = 0; y < height; y++) {
            raw[p++] = 0;
            for (int x = 0; x < width; x++) {
                raw[p++] = (byte) (rgb >> 16);
                raw[p++] = (byte) (rgb >> 8);
                raw[p++] = (byte) rgb;
                if (rgba) {
                    raw[p++] = (byte) alpha;
                }
            }
        }
        Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) {
            z.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'}, 0, 8);
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        int32(header, width);
        int32(header, height);
        header.write(8);
        header.write(rgba ? 6 : 2);
        header.write(0);
        header.write(0);
        header.write(0);
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    /** An MP4 file with a file-type box and nothing to play. */
    static byte[] clip() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int32(out, 24);
        ascii(out, "ftypisom");
        int32(out, 512);
        ascii(out, "isommp41");
        int32(out, 8);
        ascii(out, "free");
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        int32(out, data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        int32(out, (int) crc.getValue());
    }

    private static void int32(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }

    private static void ascii(ByteArrayOutputStream out, String s) {
        byte[] b = s.getBytes(StandardCharsets.US_ASCII);
        out.write(b, 0, b.length);
    }
}
