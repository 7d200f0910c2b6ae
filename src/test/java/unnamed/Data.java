/*
 * Turns XML screens into the binary node format that ScreenNode.readNode reads, and also writes
 * image bundles and glyph fonts. screens parses every root, gathers all tag and attribute names
 * into one list, and lets dict sort that list in place. Only then are the nodes written, because
 * node stores each name as its index in the sorted list. images packs solid-colour palette PNGs as
 * separate chunks, and font renders glyphs with AWT into a sheet plus a metrics file.
 */
package unnamed;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Writes the program's data files: the string table, screen nodes (from XML), image bundles and
 * bitmap fonts. Its main writes the shipped data under src/main/resources/data.
 */
public final class Data {

    /** Writes dict.pack, templates.set and NAME.pack (pairs of name and XML) into dir. */
    public static void screens(File dir, String templates, String... packs) throws Exception {
        // The templates root comes first and each pack follows in pair order, so pack i is at
        // roots index 1 + i / 2.
        List<Element> roots = new ArrayList<Element>();
        roots.add(parse(templates));
        for (int i = 0; i < packs.length; i += 2) {
            roots.add(parse(packs[i + 1]));
        }
        // One name list for every tree, so each file uses the same indexes as dict.pack.
        List<String> names = new ArrayList<String>();
        for (Element e : roots) {
            collect(e, names);
        }
        // dict reorders names, so it must run before any node call below.
        write(new File(dir, "dict.pack"), dict(names));
        write(new File(dir, "templates.set"), node(roots.get(0), names));
        for (int i = 0; i < packs.length; i += 2) {
            write(new File(dir, packs[i] + ".pack"), node(roots.get(1 + i / 2), names));
        }
    }

    static Element parse(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(xml))).getDocumentElement();
    }

    /**
     * Gathers names depth first; attribute values and text are written inline by node, not
     * indexed.
     */
    private static void collect(Element e, List<String> names) {
        add(names, e.getTagName());
        NamedNodeMap attrs = e.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            add(names, attrs.item(i).getNodeName());
        }
        for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
            if (c instanceof Element) {
                collect((Element) c, names);
            }
        }
    }

    /**
     * Keeps the first occurrence, so a name that repeats takes one slot.
     */
    private static void add(List<String> names, String name) {
        if (!names.contains(name)) {
            names.add(name);
        }
    }

    /** Sorts names into table order (encoded length, then signed bytes) and writes the table. */
    public static byte[] dict(List<String> names) throws IOException {
        // Each entry is the writeUTF encoding, with its two-byte length prefix included.
        List<byte[]> entries = new ArrayList<byte[]>();
        for (String name : names) {
            entries.add(utf(name));
        }
        // Shorter encodings sort first, so "br" (4 bytes) comes before "img" (5). Ties compare
        // signed bytes, so non-ASCII bytes, which are negative, sort before ASCII ones.
        entries.sort((a, b) -> {
            if (a.length != b.length) {
                return a.length - b.length;
            }
            for (int i = 0; i < a.length; i++) {
                if (a[i] != b[i]) {
                    return a[i] - b[i];
                }
            }
            return 0;
        });
        // Refills the caller's list in table order, so indexOf then gives the table index.
        names.clear();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Table layout: the entry count, every entry's length, then all the entries back to back.
        out.writeShort(entries.size());
        for (byte[] entry : entries) {
            out.writeShort(entry.length);
            // Skips the two-byte prefix to recover the name.
            names.add(new String(entry, 2, entry.length - 2, "UTF-8"));
        }
        for (byte[] entry : entries) {
            out.write(entry);
        }
        return bytes.toByteArray();
    }

    /**
     * writeUTF fails for a string whose encoding exceeds 65535 bytes.
     */
    static byte[] utf(String s) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new DataOutputStream(bytes).writeUTF(s);
        return bytes.toByteArray();
    }

    /** One node and its subtree, names given as their index in the sorted names. */
    public static byte[] node(Element e, List<String> names) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        node(new DataOutputStream(bytes), e, names);
        return bytes.toByteArray();
    }

    /**
     * The write order is name index, attribute count, then key index and value per attribute,
     * text, child count and the children. This mirrors readNode's read order.
     */
    private static void node(DataOutputStream out, Element e, List<String> names) throws IOException {
        out.writeShort(names.indexOf(e.getTagName()));
        NamedNodeMap attrs = e.getAttributes();
        out.writeShort(attrs.getLength());
        for (int i = 0; i < attrs.getLength(); i++) {
            out.writeShort(names.indexOf(attrs.item(i).getNodeName()));
            out.writeUTF(attrs.item(i).getNodeValue());
        }
        // Text nodes are trimmed and joined, so whitespace between elements adds nothing. CDATA
        // and comment nodes are dropped.
        StringBuilder text = new StringBuilder();
        List<Element> children = new ArrayList<Element>();
        for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
            if (c instanceof Element) {
                children.add((Element) c);
            } else if (c.getNodeType() == Node.TEXT_NODE) {
                text.append(c.getNodeValue().trim());
            }
        }
        out.writeUTF(text.toString());
        out.writeShort(children.size());
        for (Element c : children) {
            node(out, c, names);
        }
    }

    /**
     * An image bundle of solid-colour palette PNGs, each given as "name width height rrggbb";
     * a name ending in '*' stands for the nine skin parts of that prefix.
     */
    public static byte[] images(String... specs) throws IOException {
        List<String> names = new ArrayList<String>();
        List<int[]> sizes = new ArrayList<int[]>();
        List<Integer> palette = new ArrayList<Integer>();
        for (String spec : specs) {
            String[] f = spec.split(" ");
            // Holds width, height and the colour parsed as hex.
            int[] size = {Integer.parseInt(f[1]), Integer.parseInt(f[2]), Integer.parseInt(f[3], 16)};
            // Each distinct colour gets one palette slot, and its position is the pixel index
            // written below.
            if (!palette.contains(size[2])) {
                palette.add(size[2]);
            }
            // "sk*" becomes skLeftUp, skLeftMid, skLeftDwn, skCenterUp and so on: nine names with
            // one size, in column-major order.
            if (f[0].endsWith("*")) {
                for (String col : new String[] {"Left", "Center", "Right"}) {
                    for (String row : new String[] {"Up", "Mid", "Dwn"}) {
                        names.add(f[0].substring(0, f[0].length() - 1) + col + row);
                        sizes.add(size);
                    }
                }
            } else {
                names.add(f[0]);
                sizes.add(size);
            }
        }
        ByteArrayOutputStream plte = new ByteArrayOutputStream();
        // write keeps the low byte, so 0x3366cc gives 0x33, 0x66, 0xcc.
        for (int rgb : palette) {
            plte.write(rgb >> 16);
            plte.write(rgb >> 8);
            plte.write(rgb);
        }
        // Bundle layout: the name count and names, one shared PLTE chunk with its length, then per
        // image the width, height and IHDR CRC, then per image the IDAT length and chunk.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(names.size());
        for (String name : names) {
            out.writeUTF(name);
        }
        byte[] shared = chunk("PLTE", plte.toByteArray());
        out.writeShort(shared.length);
        out.write(shared);
        for (int[] size : sizes) {
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream h = new DataOutputStream(ihdr);
            h.writeInt(size[0]);
            h.writeInt(size[1]);
            // Bit depth 8, colour type 3 (palette), compression 0 and filter 0; the byte after it
            // sets interlace 0, giving the 13-byte header.
            h.writeInt(0x08030000);
            h.writeByte(0);
            byte[] c = chunk("IHDR", ihdr.toByteArray());
            out.writeShort(size[0]);
            out.writeShort(size[1]);
            // Only the chunk's last four bytes, its CRC, are stored; the other header fields are
            // the fixed values above plus the width and height.
            out.write(c, c.length - 4, 4);
        }
        for (int[] size : sizes) {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            DeflaterOutputStream z = new DeflaterOutputStream(raw);
            // Each scanline is filter byte 0 followed by one palette index per pixel; a 48x24
            // image gives 24 rows of 49 bytes.
            for (int y = 0; y < size[1]; y++) {
                z.write(0);
                for (int x = 0; x < size[0]; x++) {
                    z.write(palette.indexOf(size[2]));
                }
            }
            z.close();
            byte[] idat = chunk("IDAT", raw.toByteArray());
            out.writeShort(idat.length);
            out.write(idat);
        }
        return bytes.toByteArray();
    }

    /**
     * Chunk layout: length, type, data, then a CRC over the type and data, starting after the four
     * length bytes.
     */
    private static byte[] chunk(String type, byte[] data) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(data.length);
        out.writeBytes(type);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(bytes.toByteArray(), 4, 4 + data.length);
        out.writeInt((int) crc.getValue());
        return bytes.toByteArray();
    }

    /** A glyph sheet NAME.png of printable ASCII in one block, and its metadata NAME.fnt. */
    static void font(File dir, String name, int style, int size) throws IOException {
        Font font = new Font("DejaVu Sans", style, size);
        FontMetrics metrics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics()
                .getFontMetrics(font);
        StringBuilder chars = new StringBuilder();
        int width = 0;
        // Covers the 95 characters from space to tilde, each with its advance plus one pixel of
        // gap.
        for (char c = ' '; c <= '~'; c++) {
            chars.append(c);
            width += metrics.charWidth(c) + 1;
        }
        BufferedImage sheet = new BufferedImage(width, metrics.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = sheet.createGraphics();
        g.setFont(font);
        g.setColor(java.awt.Color.BLACK);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The height and each width go out as single bytes, so they must stay below 256.
        out.writeByte(metrics.getHeight());
        out.writeInt(chars.length());
        out.writeByte(1);
        out.writeUTF(chars.toString());
        int x = 0;
        for (int i = 0; i < chars.length(); i++) {
            // Drawing at the ascent puts every glyph's top on row 0 of the sheet.
            g.drawString(chars.substring(i, i + 1), x, metrics.getAscent());
            out.writeByte(metrics.charWidth(chars.charAt(i)) + 1);
            x += metrics.charWidth(chars.charAt(i)) + 1;
        }
        ImageIO.write(sheet, "png", new File(dir, name + ".png"));
        write(new File(dir, name + ".fnt"), bytes.toByteArray());
    }

    static void write(File file, byte[] data) throws IOException {
        // Creates missing directories and overwrites any existing file.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(data);
        out.close();
    }

    /** Writes the shipped data. */
    public static void main(String[] args) throws Exception {
        // The path is relative to the working directory, so main must run from the project root.
        File dir = new File("src/main/resources/data");
        screens(dir,
                "<templates><scroll><list>"
                + "<label text='Program' bold='1'/><br/>"
                + "<label text='Up and down choose an item, fire runs it, the right soft key exits.'/>"
                + item("<show screen='second'/>", "Second screen")
                + item("<save key='msg20' value='40'/>", "Save a setting")
                + item("<exit/>", "Exit")
                + "</list></scroll></templates>",
                "second", "<second><label text='Second screen' bold='1'/><br/><img src='logo'/><br/>"
                + "<label text='The right soft key goes back.'/></second>");
        write(new File(dir, "images.bin"), images("logo 48 24 3366cc"));
        font(dir, "small", Font.PLAIN, 12);
        font(dir, "medium", Font.BOLD, 12);
        font(dir, "bold", Font.BOLD, 12);
        font(dir, "italic", Font.ITALIC, 12);
    }

    private static String item(String payload, String label) {
        return "<item align='justify' padding='2' focus-background='c8d8ff'>" + payload
                + "<label text='" + label + "'/></item>";
    }
}
