/*
 * ArtGen makes PLACEHOLDER art for the app, not real art: every atlas region is one plain shape
 * (rectangle, rounded rectangle or circle) in one flat colour, with a short word on it where the
 * code shows no label of its own. Nothing is drawn by hand and nothing is fetched.
 *
 * It reads src/main/art/regions.tsv and writes, under src/main/assets:
 *   textures/<atlas>.txt + PNG pages  libGDX TextureAtlas files (general, home, fonts, items, loader, splash)
 *   fonts/<key>.fnt                   AngelCode BMFont text files, rendered from DejaVu Sans Condensed
 *                                     (Bold; Debian's fonts-dejavu-extra), narrow like the fonts the
 *                                     code was laid out for; the glyph page of each is the region <key>
 *                                     of the "fonts" atlas
 *   particles/background + particle.png  the ParticleEffect of EducarHome, saved by libGDX's own API
 *
 * Run from the repository root (JDK 17, headless AWT, plus the gdx jar for the particle file):
 *   java -cp ~/.m2/repository/com/badlogicgames/gdx/gdx/1.9.14/gdx-1.9.14.jar src/main/art/ArtGen.java
 */

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.utils.Array;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.font.LineMetrics;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.imageio.ImageIO;

public class ArtGen {
    /**
     * Input table read by main, one region per row with tab-separated columns; the path is
     * relative, so the working directory must be the repository root.
     */
    static final Path LIST = Path.of("src/main/art/regions.tsv");
    static final Path ASSETS = Path.of("src/main/assets");
    static final String DEJAVU = "/usr/share/fonts/truetype/dejavu/";
    /**
     * PAGE is the largest page side in pixels. PAD is the gap kept around every atlas region and
     * glyph, and also the BMFont spacing. EDGE is how far a glyph ring reaches outside the fill,
     * since the stroke is 2 * EDGE wide and centred on the outline.
     */
    static final int PAGE = 2048, PAD = 2, EDGE = 2;
    /**
     * The 95 printable ASCII characters plus 18 Spanish letters and marks, 113 in all; every font
     * page draws these characters, in this order.
     */
    static final String CHARS = ascii() + "ÁÉÍÓÚÜÑáéíóúüñ¿¡º°";

    /**
     * index is -1 unless the row's name ends in "#n"; it is written as the region's atlas index.
     */
    record Region(String name, int index, BufferedImage img) {}
    /**
     * x and y are the top-left pixel of the image on its page.
     */
    record Placed(Region r, int page, int x, int y) {}

    /**
     * Columns of a row: atlas, name with an optional "#index", width or point size, height, kind
     * or "font", colour hex or weight, label or "edge". Rows are grouped per atlas; atlases keep
     * their first-appearance order and their rows keep file order. Each atlas is then packed and
     * written, and the particle effect is written last.
     */
    public static void main(String[] args) throws Exception {
        // Set before any AWT class is used, so fonts and images work without a display.
        System.setProperty("java.awt.headless", "true");
        Font regular = Font.createFont(Font.TRUETYPE_FONT, new File(DEJAVU + "DejaVuSansCondensed.ttf"));
        Font bold = Font.createFont(Font.TRUETYPE_FONT, new File(DEJAVU + "DejaVuSansCondensed-Bold.ttf"));
        // Creates the output folders up front, because atlas(), font() and particles() write into
        // them without checking.
        for (String d : new String[] {"textures", "fonts", "particles"}) Files.createDirectories(ASSETS.resolve(d));

        Map<String, List<Region>> atlases = new LinkedHashMap<>();
        Set<String> seen = new HashSet<>();
        for (String line : Files.readAllLines(LIST)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\t");
            String name = f[1];
            // For example, "star#3" becomes name "star" and index 3; a name with no '#' keeps
            // index -1.
            int index = -1, hash = name.indexOf('#');
            if (hash >= 0) { index = Integer.parseInt(name.substring(hash + 1)); name = name.substring(0, hash); }
            // The key uses the raw name, so "a#1" and "a#2" in one atlas count as different rows.
            if (!seen.add(f[0] + " " + f[1])) throw new IllegalStateException("duplicate row: " + line);
            // For a font row, f[2] is the point size, "bold" in f[5] picks the bold face and
            // "edge" in f[6] turns on the ring. A shape row always labels in bold.
            BufferedImage img = f[4].equals("font")
                    ? font(name, Integer.parseInt(f[2]), f[5].equals("bold") ? bold : regular, f[6].equals("edge"))
                    : shape(Integer.parseInt(f[2]), Integer.parseInt(f[3]), f[4], f[5], f[6], bold);
            atlases.computeIfAbsent(f[0], k -> new ArrayList<>()).add(new Region(name, index, img));
        }
        for (Map.Entry<String, List<Region>> e : atlases.entrySet()) atlas(e.getKey(), e.getValue());
        particles();
    }

    /**
     * Characters 32 to 126, from space to '~'.
     */
    static String ascii() {
        StringBuilder sb = new StringBuilder();
        for (char c = 32; c < 127; c++) sb.append(c);
        return sb.toString();
    }

    /**
     * Eight digits are read as RRGGBBAA; any other length is read as RGB with full alpha. For
     * example, "1C283380" has alpha 128, and "FFF2CC" has alpha 255.
     */
    static Color colour(String hex) {
        long v = Long.parseLong(hex, 16);
        return hex.length() == 8 ? new Color((int) (v >> 24), (int) (v >> 16) & 255, (int) (v >> 8) & 255, (int) v & 255)
                                 : new Color((int) v);
    }

    /**
     * Turns on antialiasing for both shapes and text; the caller must dispose the returned
     * Graphics2D.
     */
    static Graphics2D smooth(BufferedImage img) {
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        return g;
    }

    /**
     * One flat shape ("rect", "round", "circle" or "wheel", ":P" = P% of the region, centred) and an
     * optional word; a wheel is a circle with every other twelfth darker, so a turn of it shows.
     */
    static BufferedImage shape(int w, int h, String kind, String hex, String label, Font font) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = smooth(img);
        String[] k = kind.split(":");
        // "round:80" on 200x100 gives p = 0.8 and a 160x80 shape; without ":P", p is 1.
        double p = k.length > 1 ? Double.parseDouble(k[1]) / 100 : 1, sw = w * p, sh = h * p;
        // A circle or wheel uses the shorter side, so 200x100 at p = 1 gives a 100x100 disc at x =
        // 50.
        if (k[0].equals("circle") || k[0].equals("wheel")) sw = sh = Math.min(w, h) * p;
        // The corner radius is a third of the shorter side, capped at 24. For 160x80 that is
        // min(24, 26.7) = 24, an arc of 48.
        double x = (w - sw) / 2, y = (h - sh) / 2, r = Math.min(24, Math.min(sw, sh) / 3);
        Shape s = switch (k[0]) {
            case "rect" -> new Rectangle2D.Double(x, y, sw, sh);
            case "round" -> new RoundRectangle2D.Double(x, y, sw, sh, 2 * r, 2 * r);
            case "circle", "wheel" -> new Ellipse2D.Double(x, y, sw, sh);
            default -> throw new IllegalArgumentException("shape " + kind);
        };
        Color c = colour(hex);
        g.setColor(c);
        g.fill(s);
        if (k[0].equals("wheel")) {
            g.setColor(c.darker());
            // Six 30° slices starting at 0, 60, ..., 300 degrees darken every other twelfth.
            for (int a = 0; a < 360; a += 60) g.fill(new Arc2D.Double(x, y, sw, sh, a, 30, Arc2D.PIE));
        }
        if (!label.equals("-")) {
            // Relative luminance with the Rec. 709 weights. For example, FFF2CC gives about 0.95.
            double lum = (0.2126 * c.getRed() + 0.7152 * c.getGreen() + 0.0722 * c.getBlue()) / 255;
            // Dark text goes only on a light, mostly opaque fill. Translucent or dark fills get
            // white text.
            g.setColor(c.getAlpha() > 128 && lum > 0.6 ? new Color(0x1C2833) : Color.WHITE);
            // A plain circle gets the narrower box because its chord shrinks away from the centre;
            // a wheel uses the rectangle's 0.88.
            double boxW = sw * (k[0].equals("circle") ? 0.78 : 0.88);
            // The first size tried is half the shape's height, but never more than 40.
            int size = (int) Math.min(40, sh * 0.5);
            FontMetrics fm;
            // Tries one point smaller each pass until the label fits. Because of the
            // post-decrement, the smallest font tried is 7, and a longer label then overflows. fm
            // always holds the metrics of the last font set.
            do g.setFont(font.deriveFont((float) size--)); while ((fm = g.getFontMetrics()).stringWidth(label) > boxW && size > 6);
            // Centres the ascent-plus-descent box on the region's height, and puts the baseline
            // one ascent below the top of that box.
            g.drawString(label, (w - fm.stringWidth(label)) / 2f, (h - fm.getAscent() - fm.getDescent()) / 2f + fm.getAscent());
        }
        g.dispose();
        return img;
    }

    /**
     * Renders the glyph page of one bitmap font (white on transparent; with edge, each glyph ringed
     * in dark and spaced by the ring's width, so a light text colour still reads on a light ground)
     * and writes fonts/<key>.fnt beside it.
     */
    static BufferedImage font(String key, int size, Font base, boolean edge) throws IOException {
        Font f = base.deriveFont((float) size);
        // Identity transform with antialiasing; the pixel bounds and the drawn outlines come from
        // this same context.
        FontRenderContext frc = new FontRenderContext(null, true, false);
        // Sample text with tall accented capitals and a descender.
        LineMetrics lm = f.getLineMetrics("ÁgÑ", frc);
        // The rounded-up ascent becomes the BMFont base, and ascent plus descent becomes the line
        // height.
        int ascent = (int) Math.ceil(lm.getAscent()), lineHeight = ascent + (int) Math.ceil(lm.getDescent());
        // Aims at a roughly square page: sqrt(n * 1.1) cells per row, each size + 2 * PAD wide,
        // and never narrower than 128. For 113 characters at size 30 this gives ceil(11.15 * 34) =
        // 380.
        int n = CHARS.length(), rowW = Math.max(128, (int) Math.ceil(Math.sqrt(n * 1.1) * (size + 2 * PAD)));
        GlyphVector[] gv = new GlyphVector[n];
        Rectangle[] box = new Rectangle[n];
        int[] gx = new int[n], gy = new int[n];
        int x = PAD, y = PAD, rowH = 0;
        for (int i = 0; i < n; i++) {
            gv[i] = f.createGlyphVector(frc, CHARS.substring(i, i + 1));
            Rectangle b = gv[i].getPixelBounds(frc, 0, 0);
            // The glyph box is grown by 1 px on each side, or by EDGE + 1 when ringed, so
            // antialiased pixels and the ring stay inside it.
            int e = edge ? EDGE + 1 : 1;
            // A glyph with no pixels, such as the space, gets an empty box at 0,0. It takes no
            // room on the page but still gets a char entry with its advance.
            box[i] = b.isEmpty() ? new Rectangle() : new Rectangle(b.x - e, b.y - e, b.width + 2 * e, b.height + 2 * e);
            // Shelf layout: when the next box would pass rowW, it starts a new row below the
            // tallest box of the current row.
            if (x + box[i].width + PAD > rowW) { x = PAD; y += rowH + PAD; rowH = 0; }
            gx[i] = x; gy[i] = y;
            x += box[i].width + PAD;
            rowH = Math.max(rowH, box[i].height);
        }
        // The page width is rowW, and the height ends at the last row plus PAD.
        BufferedImage img = new BufferedImage(rowW, y + rowH + PAD, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = smooth(img);
        // Round joins and caps keep the ring smooth at sharp corners.
        g.setStroke(new BasicStroke(2 * EDGE, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        StringBuilder fnt = new StringBuilder();
        // The page file name is the key, matching the region name under which the page goes into
        // the "fonts" atlas.
        fnt.append("info face=\"").append(base.getFontName()).append("\" size=").append(size)
           .append(" bold=0 italic=0 charset=\"\" unicode=1 stretchH=100 smooth=1 aa=1 padding=0,0,0,0 spacing=")
           .append(PAD).append(',').append(PAD).append('\n')
           .append("common lineHeight=").append(lineHeight).append(" base=").append(ascent)
           .append(" scaleW=").append(img.getWidth()).append(" scaleH=").append(img.getHeight()).append(" pages=1 packed=0\n")
           .append("page id=0 file=\"").append(key).append(".png\"\n")
           .append("chars count=").append(n).append('\n');
        for (int i = 0; i < n; i++) {
            Rectangle b = box[i];
            // b.x and b.y are offsets from the pen origin, with b.y negative above the baseline.
            // Shifting by them puts the box's top-left at (gx, gy): b = (-1, -22) at (2, 2) draws
            // the origin at (3, 24).
            Shape glyph = gv[i].getOutline(gx[i] - b.x, gy[i] - b.y);
            if (edge) {
                g.setColor(new Color(0x1C2833));
                // The ring is drawn before the fill, so the white fill covers its inner half and
                // only EDGE pixels show outside.
                g.draw(glyph);
            }
            g.setColor(Color.WHITE);
            g.fill(glyph);
            // Ringed glyphs advance EDGE further, so neighbouring rings do not overlap.
            int advance = Math.round(gv[i].getGlyphMetrics(0).getAdvance()) + (edge ? EDGE : 0);
            // yoffset is the distance from the line top to the box top: with ascent 28 and b.y =
            // -23 it is 5. Empty glyphs get 0.
            fnt.append(String.format("char id=%d x=%d y=%d width=%d height=%d xoffset=%d yoffset=%d xadvance=%d page=0 chnl=15%n",
                    (int) CHARS.charAt(i), gx[i], gy[i], b.width, b.height, b.x, b.width > 0 ? ascent + b.y : 0, advance));
        }
        fnt.append("kernings count=0\n");
        g.dispose();
        Files.writeString(ASSETS.resolve("fonts/" + key + ".fnt"), fnt.toString(), StandardCharsets.UTF_8);
        return img;
    }

    /** Packs the regions on pages of at most PAGE x PAGE and writes the atlas; the page width that wastes least wins. */
    static void atlas(String name, List<Region> regions) throws IOException {
        List<Region> order = new ArrayList<>(regions);
        // Tallest first, with wider first on ties, so pack() fills rows with regions of similar
        // height.
        order.sort((a, b) -> b.img.getHeight() != a.img.getHeight() ? b.img.getHeight() - a.img.getHeight()
                                                                   : b.img.getWidth() - a.img.getWidth());
        List<Placed> placed = null;
        long area = Long.MAX_VALUE;
        // Tries page widths 256, 512, 1024 and 2048, skips widths some region cannot fit, and
        // keeps the layout with the least total page area after rounding. On a tie the narrower
        // width wins, because the test is strict.
        for (int width = 256; width <= PAGE; width *= 2) {
            List<Placed> p = pack(order, width);
            if (p == null) continue;
            long a = 0;
            for (int[] size : pageSizes(p)) a += (long) size[0] * size[1];
            if (a < area) { area = a; placed = p; }
        }
        List<int[]> sizes = pageSizes(placed);
        StringBuilder txt = new StringBuilder();
        // Font pages use linear filtering so scaled text stays smooth; every other atlas uses
        // nearest.
        String filter = name.equals("fonts") ? "Linear,Linear" : "Nearest,Nearest";
        for (int p = 0; p < sizes.size(); p++) {
            int pw = sizes.get(p)[0], ph = sizes.get(p)[1];
            BufferedImage pageImg = new BufferedImage(pw, ph, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = pageImg.createGraphics();
            // Page files are named name.png, name2.png, name3.png and so on.
            String file = name + (p == 0 ? "" : String.valueOf(p + 1)) + ".png";
            // Each page section of the libGDX atlas text starts with a blank line, the file name
            // and the page header.
            txt.append('\n').append(file).append("\nsize: ").append(pw).append(',').append(ph)
               .append("\nformat: RGBA8888\nfilter: ").append(filter).append("\nrepeat: none\n");
            for (Placed pl : placed) {
                if (pl.page != p) continue;
                g.drawImage(pl.r.img, pl.x, pl.y, null);
                int w = pl.r.img.getWidth(), h = pl.r.img.getHeight();
                // Images are never trimmed or rotated, so orig equals size and offset is 0.
                txt.append(pl.r.name).append("\n  rotate: false\n  xy: ").append(pl.x).append(", ").append(pl.y)
                   .append("\n  size: ").append(w).append(", ").append(h)
                   .append("\n  orig: ").append(w).append(", ").append(h)
                   .append("\n  offset: 0, 0\n  index: ").append(pl.r.index).append('\n');
            }
            g.dispose();
            ImageIO.write(pageImg, "png", ASSETS.resolve("textures/" + file).toFile());
        }
        Files.writeString(ASSETS.resolve("textures/" + name + ".txt"), txt.toString(), StandardCharsets.UTF_8);
        System.out.println("textures/" + name + ".txt: " + regions.size() + " regions on " + sizes.size() + " page(s)");
    }

    /** Guillotine packing, lowest free spot first, on pages of width x PAGE; null if a region is wider. */
    static List<Placed> pack(List<Region> order, int width) {
        List<List<Rectangle>> free = new ArrayList<>();
        List<Placed> placed = new ArrayList<>();
        for (Region r : order) {
            // Each region reserves PAD extra to its right and below. Because free space starts at
            // PAD, this leaves PAD pixels between regions and along the page edges.
            int w = r.img.getWidth() + PAD, h = r.img.getHeight() + PAD, page = -1;
            // Returns null when the image plus 2 * PAD does not fit the page width or height.
            if (w > width - PAD || h > PAGE - PAD) return null;
            Rectangle fit = null;
            // Pages are searched in order, and the search stops after the first page holding any
            // fitting rectangle. Within that page it picks the topmost, then leftmost, rectangle.
            for (int p = 0; p < free.size() && fit == null; p++)
                for (Rectangle f : free.get(p))
                    if (f.width >= w && f.height >= h && (fit == null || f.y < fit.y || f.y == fit.y && f.x < fit.x)) {
                        fit = f; page = p;
                    }
            if (fit == null) {
                // A new page's free area starts at (PAD, PAD) and runs to the far edges.
                free.add(new ArrayList<>(List.of(new Rectangle(PAD, PAD, width - PAD, PAGE - PAD))));
                page = free.size() - 1;
                fit = free.get(page).get(0);
            }
            free.get(page).remove(fit);
            // The cut runs along the axis with less space left over. For a 100x200 fit and a 30x60
            // region, 70 < 140, so the right piece is 70x60 and the bottom piece keeps the full
            // 100x140.
            if (fit.width - w < fit.height - h) {
                free.get(page).add(new Rectangle(fit.x + w, fit.y, fit.width - w, h));
                free.get(page).add(new Rectangle(fit.x, fit.y + h, fit.width, fit.height - h));
            } else {
                free.get(page).add(new Rectangle(fit.x + w, fit.y, fit.width - w, fit.height));
                free.get(page).add(new Rectangle(fit.x, fit.y + h, w, fit.height - h));
            }
            // The region takes the top-left corner of the rectangle it fits.
            placed.add(new Placed(r, page, fit.x, fit.y));
        }
        return placed;
    }

    /** Power-of-two width and height of each page, just large enough for what is on it. */
    static List<int[]> pageSizes(List<Placed> placed) {
        List<int[]> sizes = new ArrayList<>();
        for (Placed pl : placed) {
            while (sizes.size() <= pl.page) sizes.add(new int[] {1, 1});
            int[] s = sizes.get(pl.page);
            // Extents include the trailing PAD, so the last region keeps its gap from the edge.
            s[0] = Math.max(s[0], pl.x + pl.r.img.getWidth() + PAD);
            s[1] = Math.max(s[1], pl.y + pl.r.img.getHeight() + PAD);
        }
        // Rounds up to a power of two: 300 gives 299, whose highest bit is 256, doubled to 512;
        // 256 gives 255, then 128, then 256.
        for (int[] s : sizes) { s[0] = Integer.highestOneBit(s[0] - 1) << 1; s[1] = Integer.highestOneBit(s[1] - 1) << 1; }
        return sizes;
    }

    /** particles/background: soft dots drifting slowly upwards over the whole 1280x800 screen. */
    static void particles() throws IOException {
        // A 32 px pale disc with no label, so the font argument is never used.
        ImageIO.write(shape(32, 32, "circle", "FFF2CC", "-", null), "png", ASSETS.resolve("particles/particle.png").toFile());
        ParticleEmitter e = new ParticleEmitter();
        e.setName("background");
        e.setImagePaths(Array.with("particle.png"));
        // Particle count goes from 15 up to at most 50.
        e.setMinParticleCount(15);
        e.setMaxParticleCount(50);
        e.setContinuous(true);
        e.setAdditive(false);
        // Continuous emission over repeating 5000 ms cycles, up to 4 particles a second.
        e.getDuration().setLow(5000);
        e.getEmission().setHigh(4);
        // Each particle lives 8 to 12 seconds.
        e.getLife().setHigh(8000, 12000);
        e.getLifeOffset().setActive(true);
        // New particles start up to 6 s into their life, so the screen does not fill with
        // particles of the same age.
        e.getLifeOffset().setHigh(0, 6000);
        e.getSpawnShape().setShape(ParticleEmitter.SpawnShape.square);
        e.getSpawnWidth().setHigh(1280);
        e.getSpawnHeight().setHigh(800);
        // Particle size ranges from 14 to 44 units.
        e.getXScale().setHigh(14, 44);
        e.getVelocity().setActive(true);
        e.getVelocity().setHigh(8, 24);
        e.getAngle().setActive(true);
        // Directions between 60 and 120 degrees lie around straight up (90), at 8 to 24 units a
        // second.
        e.getAngle().setHigh(60, 120);
        // A white tint keeps the texture's own colour.
        e.getTint().setColors(new float[] {1, 1, 1});
        e.getTransparency().setHigh(1);
        // Fades in to half opacity over the first 20% of a particle's life, holds, then fades out
        // over the last 20%.
        e.getTransparency().setScaling(new float[] {0, 0.5f, 0.5f, 0});
        e.getTransparency().setTimeline(new float[] {0, 0.2f, 0.8f, 1});
        ParticleEffect effect = new ParticleEffect();
        effect.getEmitters().add(e);
        try (Writer w = Files.newBufferedWriter(ASSETS.resolve("particles/background"), StandardCharsets.UTF_8)) {
            // Writes the effect in libGDX's own particle text format.
            effect.save(w);
        }
        System.out.println("particles/background: 1 emitter, image particle.png");
    }
}
