/*
 * Static helpers: fixed-point trigonometry from lookup tables where 1024 stands for 1.0,
 * whole-degree angles from an (x, y) vector, random integers, length-prefixed array serialization
 * over data streams, and rebuilding PNG images from a compact resource. createImage reads a ".p"
 * resource through the shared compressDis2, then makePng2 writes the signature, IHDR with a CRC
 * that crc computes over makeIHDR's bytes, the PLTE header and IEND around the streamed bytes
 * before Image.createImage decodes the buffer. Each read overload parses the layout its matching
 * write overload produces, as long as lengths stay within the prefix ranges. The SIN and TAN
 * tables are filled in the static initializer before any method can use them.
 */
package cn.teldafen.dpcq;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Util;

public final class Tools {
	public static boolean isTest = false;

	private static Random random = new Random();

	public static int compare(int i, int j) {
		return i < j ? -1 : i > j ? 1 : 0;
	}

	/**
	 * degree must be 0..360; each quarter is reflected onto SIN[0..90] with a sign. Example:
	 * cos(120) takes the second branch and returns -SIN[30] = -511, about -0.5 at scale 1024.
	 */
	public static final int cos(int degree) {
		return degree <= 90 ? SIN[90 - degree] : (degree <= 180 ? -SIN[degree - 90] : (degree <= 270 ? -SIN[270 - degree] : SIN[degree - 270]));
	}

	private static int pngHead1 = -1991225785;
	private static int pngHead2 = 218765834;
	/**
	 * pngIhdr goes both at offset 12 of the rebuilt PNG and at the start of makeIHDR's bytes, so
	 * the CRC stored at offset 29 covers the same chunk type that appears in the file.
	 */
	private static int pngIhdr = 1229472850;

	private static long[] crc_table = new long[256];

	/**
	 * Stays 0 until crc has filled crc_table on its first call.
	 */
	private static int crc_table_computed = 0;

	/**
	 * Standard CRC-32 over the first len bytes of buf. The table is filled on the first call
	 * only and reused after that.
	 */
	private static long crc(byte[] buf, int len) {
		int n;
		int k;
		long c;

		if (crc_table_computed == 0) {
			for (n = 0; n < 256; n++) {
				c = n;
				for (k = 0; k < 8; k++) {
					// c stays in 0..0xffffffff as a long, so >> shifts in zeros like an unsigned
					// 32-bit shift.
					if ((1 & (int) c) != 0)
						c = 0xedb88320L ^ (c >> 1);
					else
						c >>= 1;
				}
				crc_table[n] = c;
			}
			crc_table_computed = 1;
		}

		c = 0xffffffffL;

		for (n = 0; n < len; n++) {
			// The byte is sign-extended in c ^ buf[n], but & 0xff keeps only the low eight bits,
			// so the index is 0..255.
			c = crc_table[(int) (c ^ buf[n]) & 0xff] ^ (c >> 8);
		}

		// The result is a non-negative long holding 32 bits; makePng2 casts it to int to store it.
		return c ^ 0xffffffffL;
	}

	public static Image createImage(String fileName){
		Image pic = null;
		byte[] lenBuf = new byte[4];
		byte[] picBuf ;
		try {
			// The .p resource starts with a 4-byte big-endian length, a 2-byte width, a 2-byte
			// height and one unsigned colour-count byte; everything after that is copied straight
			// into the PNG body.
			compressDis2 =new DataInputStream(Util.getInputStream(fileName+".p"));
			compressDis2.readFully(lenBuf);
			int infoLen = readIntBigEndian(lenBuf,0);

			final int width = compressDis2.readShort();
			final int height = compressDis2.readShort();
			final int colorCount = compressDis2.readByte()&0xff;

			// 41 header bytes and 12 IEND bytes bracket the streamed data, so the stream supplies
			// infoLen - 5 bytes. Example: infoLen 1005 gives a 1053-byte buffer, bytes 41..1040
			// from the stream and IEND at 1041..1052.
			picBuf = new byte[infoLen+48];
			
			compressDis2.readFully(picBuf,41,picBuf.length-41-12);
			// Runs after readFully; makePng2 writes only offsets 0-40 and the last 12, leaving the
			// streamed bytes intact.
			makePng2(picBuf, picBuf.length, width, height, colorCount);
			pic = Image.createImage(picBuf,0,picBuf.length);

			compressDis2.close();
			compressDis2 =null;
		} catch (Exception e) {
			// Any failure ends here; close may itself fail, for instance when the stream was never
			// opened, and is ignored. The plain /fileName.png resource is then tried, and null is
			// returned if that fails too.
			try {
				compressDis2.close();
			} catch (Exception e1) {
			}
			compressDis2 = null;
			try {
				pic = Image.createImage("/"+fileName + ".png");
			} catch (Exception e1) {
				pic = null;
			}
		}
		return pic;
	}
	
	public static int getCurState(int lvl,int spot){
		// Equals lvl * (10 + spot); example: lvl 2, spot 3 gives 26.
		return lvl*10+spot*lvl;
	}

	public static final int getDegree(int x, int y) {
		int _degree;
		int ax = Math.abs(x), ay = Math.abs(y);

		if (ax < ay) {// 45度~90度
			// The smaller component over the larger, scaled by 1024, is a tangent in 0..1023,
			// which TAN covers for 0..45 degrees.
			_degree = (ax << 10) / ay;

			// A coarse pass over every sixth entry picks the block to scan; _tg 0 always matches
			// since TAN[0] is 0. The inner scan takes the first index whose entry exceeds the
			// ratio. Example: x 100, y 50 gives ratio 512, block start 24, then 27 since TAN[27]
			// is 521.
			for (byte _tg = 7; _tg >= 0; _tg--) {
				if (_degree >= TAN[_tg * 6]) {
					for (int i = _tg * 6; i < TAN.length; i++) {
						if (_degree < TAN[i]) {
							// Here the ratio is measured against the y axis, so the angle is 90
							// minus the found index.
							_degree = 90 - i;
							break;
						}
					}
					break;
				}
			}
		} else if (ax > ay) {// 0度~45度
			_degree = (ay << 10) / ax;

			for (byte _tg = 7; _tg >= 0; _tg--) {
				if (_degree >= TAN[_tg * 6]) {
					for (int i = _tg * 6; i < TAN.length; i++) {
						if (_degree < TAN[i]) {
							_degree = i;
							break;
						}
					}
					break;
				}
			}
		} else {// 45度
			// Equal magnitudes, including (0, 0), give 45.
			_degree = 45;
		}

		// Fold the first-quadrant angle d by the signs: x < 0 with y >= 0 gives 180 - d, both
		// negative gives 180 + d, x >= 0 with y < 0 gives 360 - d. Example: (-100, 50) gives 180 -
		// 27 = 153.
		if (x >= 0) {
			if (y < 0) {// 四象限
				_degree = 360 - _degree;
			}
		} else if (y >= 0) {// 二象限
			_degree = 180 - _degree;
		} else {// 三象限
			_degree += 180;
		}

		return _degree;
	}

	public static int getDoubleByte(byte high, byte low) {
		// The shifted high byte is cast to short, so the result is sign-extended: 0xFF, 0x01 gives
		// -256 | 1 = -255.
		return (short) (getUnsignedByte(high) << 8) | getUnsignedByte(low);
	}

	public static int getRandom(int start, int end) {
		// end must not be below start - 1, or the modulus is zero. Example: 3..5 takes the
		// magnitude % 3, then adds 3.
		return Math.abs(random.nextInt()) % (end - start + 1) + start;
	}

	public static final int getSimpleDegree(int x, int y) {
		int _degree;
		int ax = Math.abs(x), ay = Math.abs(y);

		if (ax < ay) {// 45度~90度
			_degree = (ax << 10) / ay;

			// Same folding as getDegree but coarser: blocks of 12 and a step of 4, so the
			// in-quadrant angle is a multiple of 4 from 4 to 44, or 45 when i reaches 44 with the
			// ratio at or above TAN[44]. Example: ratio 512 starts at 24 and stops at 28 since
			// TAN[28] is 544.
			for (byte _tg = 3; _tg >= 0; _tg--) {
				if (_degree >= TAN[_tg * 12]) {
					for (int i = _tg * 12; i < TAN.length; i += 4) {
						if (_degree < TAN[i]) {
							_degree = 90 - i;
							break;
						}
						if (i > 41) {
							_degree = 45;
						}
					}
					break;
				}
			}
		} else if (ax > ay) {
			_degree = (ay << 10) / ax;

			for (byte _tg = 3; _tg >= 0; _tg--) {
				if (_degree >= TAN[_tg * 12]) {
					for (int i = _tg * 12; i < TAN.length; i += 4) {
						if (_degree < TAN[i]) {
							_degree = i;
							break;
						}
						if (i > 41) {
							_degree = 45;
						}
					}
					break;
				}
			}
		} else {
			_degree = 45;
		}

		if (x >= 0) {
			if (y < 0) {
				_degree = 360 - _degree;
			}
		} else if (y >= 0) {
			_degree = 180 - _degree;
		} else {
			_degree += 180;
		}

		return _degree;
	}

	public static short getUnsignedByte(byte value) {
		return (short) (value & 0xFF);
	}

	private static byte[] makeIHDR(int width, int height) {
		// 17 bytes, the chunk type plus 13 data bytes, which is the span a PNG chunk CRC covers.
		byte[] ihdr = new byte[4 + 4 + 4 + 1 + 4];
		try {
			Tools.writeInt(ihdr, 0, pngIhdr);
			Tools.writeInt(ihdr, 4, width);
			Tools.writeInt(ihdr, 8, height);

			ihdr[12] = 8;
			// Writes bytes 13..16 as 3, 0, 0, 0: colour type 3 (indexed colour), then compression,
			// filter and interlace 0.
			Tools.writeInt(ihdr, 13, 0x03000000);
		} catch (IOException e) {

		}
		return ihdr;
	}

	/**
	 * Builds the fixed parts of the PNG around the streamed data: bytes 0-7 from pngHead1 and
	 * pngHead2, a 13-byte IHDR at 8, its CRC at 29, the PLTE length and type at 33 and 37, and
	 * IEND in the last 12 bytes. pngLen must equal the buffer length.
	 */
	private static void makePng2(byte[] pngBuf, int pngLen, int width,
			int height, int colorCount) throws IOException {
		int plte = 0x504C5445;
		int iend = 0x49454E44;
		int iendCrc = 0xAE426082;
		// 0x1d is 29, after the 8-byte signature and the 21 bytes of IHDR length, type and data;
		// 0x21 is 33, after the 4-byte CRC.
		final int crcOff2 = 0x1d;
		final int plteOff = 0x21;

		Tools.writeInt(pngBuf, 0, pngHead1);
		Tools.writeInt(pngBuf, 4, pngHead2);

		// Bytes 8-28 repeat makeIHDR's content behind the length 13; the two must stay in step or
		// the stored CRC will not match.
		Tools.writeInt(pngBuf, 8, 0x0000000d);
		Tools.writeInt(pngBuf, 12, pngIhdr);
		Tools.writeInt(pngBuf, 16, width);
		Tools.writeInt(pngBuf, 20, height);
		pngBuf[24] = 8;
		Tools.writeInt(pngBuf, 25, 0x03000000);

		byte[] ihdrBuf = makeIHDR(width, height);

		Tools.writeInt(pngBuf, crcOff2, (int) crc(ihdrBuf, ihdrBuf.length));

		// Three bytes per colour. The palette itself and every chunk after it up to IEND must come
		// from the streamed bytes starting at 41.
		Tools.writeInt(pngBuf, plteOff, colorCount * 3);
		Tools.writeInt(pngBuf, plteOff + 4, plte);

		// IEND's zero length, type and the constant iendCrc fill the last 12 bytes.
		Tools.writeInt(pngBuf, pngLen - 12, 0x00000000);
		Tools.writeInt(pngBuf, pngLen - 8, iend);
		Tools.writeInt(pngBuf, pngLen - 4, iendCrc);
	}

	public static int math_square(int a) {
		return a * a;
	}

	public static byte[] read(DataInputStream dis, byte[] a) throws IOException {
		// The a argument only selects the overload and is never read. The count is a signed short,
		// so a negative count throws NegativeArraySizeException.
		byte[] ret = new byte[dis.readShort()];
		dis.readFully(ret);
		return ret;
	}

	public static String[] read(DataInputStream dis, String[] a)
			throws IOException {
		String[] ret = new String[dis.readShort()];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = dis.readUTF();
		}
		return ret;
	}

	public static short[] read(DataInputStream dis, short[] a) throws IOException {
		short[] ret = new short[dis.readShort()];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = dis.readShort();
		}
		return ret;
	}

	public static boolean[] read(DataInputStream dis, boolean[] a)
			throws IOException {
		boolean[] ret = new boolean[dis.readShort()];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = dis.readBoolean();
		}
		return ret;
	}

	public static byte[][] read(DataInputStream dis, byte[][] a)
			throws IOException {
		// Outer count is a signed short, each inner count an unsigned byte, matching
		// write(DataOutputStream, byte[][]).
		byte[][] ret = new byte[dis.readShort()][];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = new byte[dis.readUnsignedByte()];
			dis.readFully(ret[i]);
		}
		return ret;
	}

	public static int[][] read(DataInputStream dis, int[][] a)
			throws IOException {
		int[][] ret = new int[dis.readShort()][];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = new int[dis.readUnsignedByte()];
			for (short j = 0; j < ret[i].length; j++) {
				ret[i][j] = dis.readInt();
			}
		}
		return ret;
	}

	public static short[][] read(DataInputStream dis, short[][] a)
			throws IOException {
		short[][] ret = new short[dis.readShort()][];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = new short[dis.readUnsignedByte()];
			for (short j = 0; j < ret[i].length; j++) {
				ret[i][j] = dis.readShort();
			}
		}
		return ret;
	}

	public static byte[][][] read(DataInputStream dis, byte[][][] a)
			throws IOException {
		// Three levels: a short count, then an unsigned-byte count per row and per innermost
		// array.
		byte[][][] ret = new byte[dis.readShort()][][];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = new byte[dis.readUnsignedByte()][];
			for (int j = 0; j < ret[i].length; j++) {
				ret[i][j] = new byte[dis.readUnsignedByte()];
				dis.readFully(ret[i][j]);
			}
		}
		return ret;
	}

	public static short[][][] read(DataInputStream dis, short[][][] a)
			throws IOException {
		short[][][] ret = new short[dis.readShort()][][];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = new short[dis.readUnsignedByte()][];
			for (short j = 0; j < ret[i].length; j++) {
				ret[i][j] = new short[dis.readUnsignedByte()];
				for (short k = 0; k < ret[i][j].length; k++) {
					ret[i][j][k] = dis.readShort();
				}
			}
		}
		return ret;
	}

	private static int readIntBigEndian(byte[] in, int off) {
		// Shifting sign-extends each byte, so every term is masked to its own byte before the OR;
		// example: 00 00 03 ED gives 1005.
		return (in[off + 0] << 24) & (~0x00ffffff)
				| (in[off + 1] << 16) & (0x00ff0000) | (in[off + 2] << 8)
				& (0x0000ff00) | (in[off + 3]) & (0x000000ff);
	}

	public static String read_UTF(String path) {
		String rtnStr = "";
		try {
			byte[] data = new byte[64];
			InputStream is = Util.getInputStream(path);
			// One read call into the 64-byte buffer, and all 64 bytes are decoded; any exception
			// leaves the empty string.
			is.read(data);
			is.close();
			rtnStr = new String(data, "UTF-8");
		} catch (Exception e) {
		}

		return rtnStr;
	}

	public static final int sin(int degree) {
		// Same folding as cos; example: sin(200) returns -SIN[20] = -350.
		return degree <= 90 ? SIN[degree] : (degree <= 180 ? SIN[180 - degree] : (degree <= 270 ? -SIN[degree - 180] : -SIN[360 - degree]));
	}

	public static int square(int dist) {
		return dist * dist;
	}

	/**
	 * SIN[d] is sin(d) times 1024 for d in 0..90; sin and cos fold other angles onto it.
	 */
	public static final int[] SIN;

	/**
	 * TAN[d] is tan(d) times 1024 for d in 0..45; entry 0 keeps its default 0, which both angle
	 * searches rely on.
	 */
	public static final short[] TAN;

	/**
	 * Shared by createImage and reset to null after each call, success or failure.
	 */
	public static DataInputStream compressDis2=null;

	static {
		TAN = new short[46];

		TAN[1] = 17;
		TAN[2] = 35;
		TAN[3] = 53;
		TAN[4] = 71;
		TAN[5] = 89;

		TAN[6] = 107;
		TAN[7] = 125;
		TAN[8] = 143;
		TAN[9] = 162;
		TAN[10] = 180;

		TAN[11] = 199;
		TAN[12] = 217;
		TAN[13] = 236;
		TAN[14] = 255;
		TAN[15] = 274;

		TAN[16] = 293;
		TAN[17] = 313;
		TAN[18] = 332;
		TAN[19] = 352;
		TAN[20] = 372;

		TAN[21] = 393;
		TAN[22] = 413;
		TAN[23] = 434;
		TAN[24] = 455;
		TAN[25] = 477;

		TAN[26] = 499;
		TAN[27] = 521;
		TAN[28] = 544;
		TAN[29] = 567;
		TAN[30] = 591;

		TAN[31] = 615;
		TAN[32] = 639;
		TAN[33] = 664;
		TAN[34] = 690;
		TAN[35] = 717;

		TAN[36] = 743;
		TAN[37] = 771;
		TAN[38] = 800;
		TAN[39] = 829;
		TAN[40] = 859;

		TAN[41] = 890;
		TAN[42] = 922;
		TAN[43] = 954;
		TAN[44] = 988;
		TAN[45] = 1024;

		SIN = new int[91];
		SIN[1] = 17;
		SIN[2] = 35;
		SIN[3] = 53;
		SIN[4] = 71;
		SIN[5] = 89;

		SIN[6] = 107;
		SIN[7] = 124;
		SIN[8] = 142;
		SIN[9] = 160;
		SIN[10] = 177;

		SIN[11] = 195;
		SIN[12] = 212;
		SIN[13] = 230;
		SIN[14] = 247;
		SIN[15] = 265;

		SIN[16] = 282;
		SIN[17] = 299;
		SIN[18] = 316;
		SIN[19] = 333;
		SIN[20] = 350;

		SIN[21] = 366;
		SIN[22] = 383;
		SIN[23] = 400;
		SIN[24] = 416;
		SIN[25] = 432;

		SIN[26] = 448;
		SIN[27] = 464;
		SIN[28] = 480;
		SIN[29] = 496;
		SIN[30] = 511;

		SIN[31] = 527;
		SIN[32] = 542;
		SIN[33] = 557;
		SIN[34] = 572;
		SIN[35] = 587;

		SIN[36] = 601;
		SIN[37] = 616;
		SIN[38] = 630;
		SIN[39] = 644;
		SIN[40] = 658;

		SIN[41] = 671;
		SIN[42] = 685;
		SIN[43] = 698;
		SIN[44] = 711;
		SIN[45] = 724;

		SIN[46] = 736;
		SIN[47] = 748;
		SIN[48] = 760;
		SIN[49] = 772;
		SIN[50] = 784;

		SIN[51] = 795;
		SIN[52] = 806;
		SIN[53] = 817;
		SIN[54] = 828;
		SIN[55] = 838;

		SIN[56] = 848;
		SIN[57] = 858;
		SIN[58] = 868;
		SIN[59] = 877;
		SIN[60] = 886;

		SIN[61] = 895;
		SIN[62] = 904;
		SIN[63] = 912;
		SIN[64] = 920;
		SIN[65] = 928;

		SIN[66] = 935;
		SIN[67] = 942;
		SIN[68] = 949;
		SIN[69] = 955;
		SIN[70] = 962;

		SIN[71] = 968;
		SIN[72] = 973;
		SIN[73] = 979;
		SIN[74] = 984;
		SIN[75] = 989;

		SIN[76] = 993;
		SIN[77] = 997;
		SIN[78] = 1001;
		SIN[79] = 1005;
		SIN[80] = 1008;

		SIN[81] = 1011;
		SIN[82] = 1014;
		SIN[83] = 1016;
		SIN[84] = 1018;
		SIN[85] = 1020;

		SIN[86] = 1021;
		SIN[87] = 1022;
		SIN[88] = 1023;
		SIN[89] = 1023;
		SIN[90] = 1024;
	}

	/**
	 * 写一个字节数组
	 * 
	 * @param dos
	 * @param bs
	 * @throws IOException
	 */
	public static void write(DataOutputStream dos, byte[] bs) throws IOException {
		// writeShort keeps 16 bits, so lengths above 32767 come back negative from readShort.
		dos.writeShort(bs.length);
		dos.write(bs);
	}

	/**
	 * 写一个字符串数组
	 * 
	 * @param dos
	 * @param strs
	 * @throws IOException
	 */
	public static void write(DataOutputStream dos, String[] strs) throws IOException {
		dos.writeShort(strs.length);
		for (int i = 0; i < strs.length; i++) {
			dos.writeUTF(strs[i]);
		}
	}

	/**
	 * 写一个short双字节数组
	 * 
	 * @param dos
	 * @param is
	 * @throws IOException
	 */
	public static void write(DataOutputStream dos, short[] is) throws IOException {
		dos.writeShort(is.length);
		for (int i = 0; i < is.length; i++) {
			dos.writeShort(is[i]);
		}
	}

	/**
	 * 写一个boolean数组
	 * 
	 * @param dos
	 * @param bls
	 * @throws IOException
	 */
	public static void write(DataOutputStream dos, boolean[] bls) throws IOException {
		dos.writeShort(bls.length);
		for (int j = 0; j < bls.length; j++) {
			dos.writeBoolean(bls[j]);
		}
	}

	/**
	 * 写一个字节二维数组
	 * 
	 * @param dos
	 * @param bss
	 * @throws IOException
	 */
	public static void write(DataOutputStream dos, byte[][] bss) throws IOException {
		dos.writeShort(bss.length);
		for (int i = 0; i < bss.length; i++) {
			// writeByte keeps only the low 8 bits, so each inner length must be 0..255 to read
			// back through readUnsignedByte.
			dos.writeByte(bss[i].length);
			dos.write(bss[i]);
		}
	}

	/**
	 * 写一个整型二维数组
	 * 
	 * @param dos
	 * @param iss
	 * @throws IOException
	 */
	public static void write(DataOutputStream dos, int[][] iss) throws IOException {
		dos.writeShort(iss.length);
		for (int i = 0; i < iss.length; i++) {
			dos.writeByte(iss[i].length);
			for (int j = 0; j < iss[i].length; j++) {
				dos.writeInt(iss[i][j]);
			}
		}
	}

	/**
	 * 写一个short双字节二维数组
	 * 
	 * @param dos
	 * @param iss
	 * @throws IOException
	 */
	public static void write(DataOutputStream dos, short[][] iss) throws IOException {
		dos.writeShort(iss.length);
		for (int i = 0; i < iss.length; i++) {
			dos.writeByte(iss[i].length);
			for (int j = 0; j < iss[i].length; j++) {
				dos.writeShort(iss[i][j]);
			}
		}
	}

	/**
	 * 写一个字节三维数组
	 * 
	 * @param dos
	 * @param bsss
	 * @throws IOException
	 */
	public static void write(DataOutputStream dos, byte[][][] bsss) throws IOException {
		dos.writeShort(bsss.length);
		for (int i = 0; i < bsss.length; i++) {
			dos.writeByte(bsss[i].length);
			for (int j = 0; j < bsss[i].length; j++) {
				dos.writeByte(bsss[i][j].length);
				dos.write(bsss[i][j]);
			}
		}
	}

	/**
	 * 写一个short双字节三维数组
	 * 
	 * @param dos
	 * @param isss
	 * @throws IOException
	 */
	public static void write(DataOutputStream dos, short[][][] isss) throws IOException {
		dos.writeShort(isss.length);
		for (int i = 0; i < isss.length; i++) {
			dos.writeByte(isss[i].length);
			for (int j = 0; j < isss[i].length; j++) {
				dos.writeByte(isss[i][j].length);
				for (int k = 0; k < isss[i][j].length; k++) {
					dos.writeShort(isss[i][j][k]);
				}
			}
		}
	}

	public static void writeInt(byte[] buffer, int offset, int val)
			throws IOException {
		// Big-endian, most significant byte first; offset + 3 must lie inside buffer. Nothing here
		// throws IOException despite the declaration.
		buffer[offset] = (byte) ((val >>> 24) & 0xff);
		buffer[offset + 1] = (byte) ((val >>> 16) & 0xff);
		buffer[offset + 2] = (byte) ((val >>> 8) & 0xff);
		buffer[offset + 3] = (byte) ((val >>> 0) & 0xff);
	}
}
