/*
 * Turns print data into printer command bytes for two device families, which are chosen by
 * PRNCommands.Device.isExternal on the config's PRID. The bytes go to a USB bulk OUT endpoint, or,
 * in the virtual variants, into a temporary file. In that file case the document start and end
 * commands are kept apart in two small ByteBuffers, and BufferDataSource hands all three to
 * PrintCommandBufferedData, which streams the file to USB later. Callers run startDocument, then
 * for each page startPage, the lines (or streamPage) and endPage, then endDocument. Every command
 * ends in sendBulkBuffer, which subclasses override to redirect output.
 */
package com.galvator.boha.usbprinterlib.usbprint;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.util.Log;

import com.galvator.boha.usbprinterlib.common.PRNCommands;
import com.galvator.boha.usbprinterlib.common.PrinterProperties;
import com.galvator.boha.usbprinterlib.common.Utils;
import com.galvator.boha.usbprinterlib.config.PrintDocumentConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public abstract class PrintCommand {

	// buffers
	private byte[] swapDataBuffer(int size) {
		// swap data buffers
		if (pixelData == null) pixelData = new int[DEF_PX_BUF_SZ];
		if (dataBuffer == null) {
			size = 0;
			dataBuffer = new byte[DEF_BUF_SZ];
		}
		if (dataBufferPrev == null) {
			dataBufferPrev = new byte[DEF_BUF_SZ];
		}
		byte[] tmp = dataBuffer;
		dataBuffer = dataBufferPrev;
		dataBufferPrev = tmp;
		dataSizePrev = size;
		return dataBuffer;
	}

	/**
	 * Lazily allocates the pixel and line buffers and returns the one that printLine(Bitmap) packs
	 * into, without swapping.
	 */
	private byte[] currentBuffer() {
		// alloc data buffers
		if (pixelData == null) pixelData = new int[DEF_PX_BUF_SZ];
		if (dataBuffer == null) {
			dataBuffer = new byte[DEF_BUF_SZ];
		}
		if (dataBufferPrev == null) {
			dataBufferPrev = new byte[DEF_BUF_SZ];
		}
		return dataBuffer;
	}

	/**
	 * Compares the freshly packed line, including its 5-byte header, with the previous line.
	 * Lengths must match, and then at most DEF_BUF_SZ bytes are checked. For example, two 61-byte
	 * lines are compared byte by byte over all 61.
	 */
	private boolean areBuffersEqual(int dataSize) {
		// return true if curr and prev data are same
		boolean result = true;
		if (dataSizePrev != dataSize) {
			result = false;
		} else {
			if (dataSize > DEF_BUF_SZ) dataSize = DEF_BUF_SZ; // compare up to default buffer size, just an estimate
			for(int i=0; i <dataSize; i++) {
				if (dataBuffer[i] != dataBufferPrev[i]) {
					result = false;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Deletes the file if it exists; the boolean from delete() is ignored, so a file that is not
	 * removed gives no signal.
	 */
	private static void DisposeDataFile(final File dataFile) {
		if (dataFile != null && dataFile.exists()) {
			try {
				dataFile.delete();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Bundles a virtual print job: the body file plus the start and end command buffers, whose
	 * bytes up to position() hold the captured commands. Both buffers must be non-null and
	 * array-backed for the description and dump methods.
	 */
	public static class BufferDataSource {

		// At the moment, supports only file source.

		private final File dataFile;
		private final ByteBuffer bufStartDocument;
		private final ByteBuffer bufEndDocument;

		public BufferDataSource(File f, ByteBuffer bufStart, ByteBuffer bufEnd) {
			dataFile = f;
			bufStartDocument = bufStart;
			bufEndDocument = bufEnd;
		}

		/**
		 * Each call returns a new stream; the caller owns it and must close it.
		 */
		private FileInputStream openInputStream() throws Exception {
			return new FileInputStream(dataFile);
		}

		public void disposeFile() {
			PrintCommand.DisposeDataFile(dataFile);
		}

		/**
		 * Returns -1 when there is no file, otherwise the file's current length.
		 */
		public long bodySize() {
			return dataFile == null ? -1 : dataFile.length();
		}

		/**
		 * Formats the sizes as "[start+body+end]", e.g. "[9+20480+0]" for 9 start bytes, a
		 * 20480-byte file and an empty end buffer.
		 */
		public String shortSizeDescription() {
			StringBuilder sb = new StringBuilder(1024);
			sb.append("[");
			sb.append(bufStartDocument.position());
			sb.append("+");
			sb.append(bodySize());
			sb.append("+");
			sb.append(bufEndDocument.position());
			sb.append("]");
			return sb.toString();
		}

		public String dump() {
			// extended information
			StringBuilder sb = new StringBuilder(1024);
			sb.append(this.getClass().getSimpleName()+" {\n");
			sb.append("Start Doc Cmd: <"+Utils.hexBufferToString(bufStartDocument.array(), 0, bufStartDocument.position(), false)+">");
			sb.append("\n");
			sb.append("End   Doc Cmd: <"+Utils.hexBufferToString(bufEndDocument.array(), 0, bufEndDocument.position(), false)+">");
			sb.append("\n");
			if (dataFile == null) {
				sb.append("No Body");
			} else if (dataFile.exists()) {
				sb.append("Body File: ["+dataFile.length()+"] ");
				sb.append(dataFile.getAbsolutePath());
			} else {
				sb.append("Body File: does not exist!");
			}
			sb.append("\n}");
			return sb.toString();
		}
	}

	// XL 9800:
    private static class PrintCommandXL9800 extends PrintCommand {

		/**
		 * Horizontal raster limit of 56 bytes per line, matching the 448-pixel width in
		 * PRINTER_PROPERTIES (56 × 8).
		 */
		static final int dpiH = 208;
		static final int dpiV = 208;
		static final int MaxWidth = 56; // 8 bits times 7 bytes
		static final PrinterProperties PRINTER_PROPERTIES = new PrinterProperties(208, 208, 448);

		PrintCommandXL9800(UsbDeviceConnection connection
				, UsbEndpoint usbEndpointOut
				, UsbEndpoint usbEndpointIn
				, PrintDocumentConfig printDocumentConfig) {
			super(connection, usbEndpointOut, usbEndpointIn, printDocumentConfig);
		}

		PrintCommandXL9800(PrintDocumentConfig printDocumentConfig) {
			super(printDocumentConfig);
		}

		@Override
		int maxWidth() {
			return MaxWidth;
		}

		/**
		 * With bClearFirst, sends the 5-byte clear/init sequence first and stops on failure. Then
		 * it sends a second command of 4 bytes (FF, ESC, 0x4e, 0), or of 3 bytes without the
		 * leading FF. The result is true only if every send wrote its full length.
		 */
		@Override
		public boolean startDocument(boolean bClearFirst) {
			// Document initialize
			boolean res = true;

			int b = 0;
			if (bClearFirst) {
				// 0x18 0x1b 0x40(@) 0x0a 0x0c
				byte[] cb = new byte[5];
				cb[b++] = 0x18; // clear
				cb[b++] = 0x1b; // initialize
				cb[b++] = 0x40; // '@'
				cb[b++] = 0x0a; // LF
				cb[b++] = 0x0c; // FF
				int ll = b;
				res &= sendRequest(cb) == ll;
				log("startDocument: clear & init : "+(res ? "success" : "error"));
				if (!res) return false;
			}
			// Resets the write index and sizes the second command: 3 bytes, plus 1 for the leading
			// form feed when the printer was cleared.
			int ll = (b = 0) + 3;
			if (bClearFirst) { ll += 1; }
			byte[] cb = new byte[ll];
			if (bClearFirst) cb[b++] = 0x0c; // FF
			cb[b++] = 0x1b; // CMD_START
			cb[b++] = 0x4e; // CMPS
			// the trailing parameter byte is left as 0

			res &= sendRequest(cb) == cb.length;

			return res;
		}

		@Override
		boolean startPage() {
			super.nLine = 0;
			return true;
		}

		@Override
		boolean endPage() {
			// formfeed
			byte[] cb = {0x0c};
			return sendRequest(cb) == cb.length;
		}

		@Override
		public boolean printLine(byte[] rasterData, int offset, int width) {
			// CMPS compatible raster lines printing
			boolean shouldCenterRaster = printDocumentConfig.shouldCenterRasterMinH;
			if (shouldCenterRaster) {
                return printLineCentering(rasterData, offset, width);
            } else {
				return super.printLine(rasterData, offset, width);
            }
		}
	}

	// M9000:
	private static class PrintCommandM9000 extends PrintCommand {

		static final int dpiH = 203;
		static final int dpiV = 203;
		/**
		 * Maximum 80 bytes per raster line, i.e. 640 pixels as in PRINTER_PROPERTIES.
		 */
		static final int MaxWidth = 80;
		static final PrinterProperties PRINTER_PROPERTIES = new PrinterProperties(203, 203, 640);

		/**
		 * Defaults that are used when the configured paper length or feed count falls outside the
		 * range accepted by constrain.
		 */
		static final byte PaperLengthInch = 7;
		final byte paperLengthInch;
		static final byte FeedReverseLines = 4;
		final byte feedReverseLines;

		/**
		 * Accepts value only when it is strictly between the clamped bounds; otherwise it returns
		 * defaultVal. With min 0 and max 100, a value of 12 gives 12, while 0 or 100 give the
		 * default, so the bounds themselves are rejected.
		 */
		public static byte constrain(int value, int min, int max, byte defaultVal) {
			min = min < 0 ? 0 : min; // min byte
			max = max > 255 ? 255 : max; // max byte
			return (value > min && value < max) ? (byte)value : defaultVal;
		}

		PrintCommandM9000(PrintDocumentConfig printDocumentConfig) {
			// virtual print variant
			super(printDocumentConfig);
			// Paper length must be 1..99 and the reverse feed 1..19; anything else falls back to 7
			// and 4.
			paperLengthInch = constrain(printDocumentConfig.paperLengthInch, 0, 100, PaperLengthInch);
			feedReverseLines = constrain(printDocumentConfig.feedReverseLines, 0, 20, FeedReverseLines);
			log("INIT(paperLengthInch:"+paperLengthInch+", feedReverseLines:"+feedReverseLines+")");
		}

		PrintCommandM9000(UsbDeviceConnection connection
				, UsbEndpoint usbEndpointOut
				, UsbEndpoint usbEndpointIn
				, PrintDocumentConfig printDocumentConfig) {
			super(connection, usbEndpointOut, usbEndpointIn, printDocumentConfig);
			paperLengthInch = constrain(printDocumentConfig.paperLengthInch, 0, 100, PaperLengthInch);
			feedReverseLines = constrain(printDocumentConfig.feedReverseLines, 0, 20, FeedReverseLines);
			log("INIT(paperLengthInch:"+paperLengthInch+", feedReverseLines:"+feedReverseLines+")");
		}

		@Override
		int maxWidth() {
			return MaxWidth;
		}

		/**
		 * In continuous mode the length byte sent is always 1; otherwise it is the configured inch
		 * count.
		 */
		private byte paperLength() {
			return super.isContinuous ? (byte)0x1 : paperLengthInch;
		}

		@Override
		public boolean startDocument(boolean bClearFirst) {
			boolean res = true;
			final byte paperLength  = paperLength();
			log("startDocument:leng="+paperLength+"; "+(bClearFirst ? "RST" : "NEW"));

			// clear and reset if required
			if (bClearFirst) {
				// clear and reset the printer
				byte[] cb  = {0x18, 0x1b, 0x40};
				res = sendRequest(cb) == cb.length;
				log("startDocument: clear & init : "+(res ? "success" : "error"));
				if (!res) return res;
			}

			// set paper length and default form-feed, 8 bytes
			byte[] cb  = {
					0x1b, 0x43, 0x00, paperLength  // paper length command: CMD 0x1b 0x43 0x00 <nLength>
					, 0x1b, 0x58, 0x00, 0x00       // return paper to start print position:
					};
			res = sendRequest(cb) == cb.length;
			if (!res) return res;

			// perform page feed if required
			if (!bClearFirst) {
				cb = new byte[] {0x1b, 0x65, feedReverseLines};
				res = sendRequest(cb) == cb.length;
				if (!res) return res;
			}

			// move page to the start print position, if required
			if (bClearFirst) {
				res = endPage();
			}
			return res;
		}

		@Override
		boolean startPage() {
			super.nLine = 0;
			return true;
		}

		@Override
		public boolean endPage() {
			// forward to start (or next) page and reset to 0 line
			final byte paperLength = paperLength();
			log("end page leng "+paperLength+" inch ("+super.pageHeight+"px)");
			byte[] cb = { 0x1b, 0x0b, paperLength };
			return sendRequest(cb) == cb.length;
		}

		@Override
		boolean endDocument() {
			// feed more if required
			ByteBuffer cb = ByteBuffer.allocate(32);
			cb.put((byte)0x1b);
			cb.put((byte)0x64);
			cb.put(feedReverseLines);
			return sendRequest(cb);
		}

		@Override
		public boolean repeatLine() {
			// repeat previous raster line
			byte[] cb  = { 0x1b, 0x68, 0x00, 0x01, (byte)0xff };
			return sendRequest(cb) == cb.length;
		}

		@Override
		public boolean printLine(byte[] rasterData, int offset, int width) {
			return super.printLine(rasterData, offset, width);
		}
	} // PrintCommandM9000

	// IMPORTANT NOTE: BUFFERED VARIANT IS NOT DERIVED FROM THE
	// MAIN VARIANT (PrintCommand.create with USB).
	// Limitation: impossible to create data source from previously
	// created instance.
	public static class PrintCommandBufferedData extends PrintCommand {


		/**
		 * Source of the replayed job; inputStream is opened by startDocument, rewound by endPage,
		 * read by streamPage and closed by endDocument.
		 */
		private BufferDataSource dataSource;
		FileInputStream inputStream = null;

		@Override
		int maxWidth() {
			return 0;
		}

		private PrintCommandBufferedData(UsbDeviceConnection connection
				, UsbEndpoint usbEndpointOut
				, UsbEndpoint usbEndpointIn
				, PrintDocumentConfig printDocumentConfig
				, BufferDataSource dataSource) {
			super(connection, usbEndpointOut, usbEndpointIn, printDocumentConfig);
			this.dataSource = dataSource;
		}

		/**
		 * Returns null instead of throwing when the data source, config, connection or either
		 * endpoint is missing, so callers must check the result.
		 */
		public static PrintCommandBufferedData create(UsbDeviceConnection connection
				, UsbInterface usbInterface
				, PrintDocumentConfig printDocumentConfig
				, BufferDataSource dataSource) {
			Endpoints endpoints;
			if (dataSource == null) {
				log("null dataSource");
				return null;
			}
			if (printDocumentConfig == null) {
				log("null printDocumentConfig");
				return null;
			}
			if (connection == null) {
				log("null usbConnection");
				return null;
			}
			endpoints = Endpoints.create(usbInterface);
			if (endpoints == null) {
				log("no endpoint(s)");
				return null;
			}
			return new PrintCommandBufferedData(
					connection
					, endpoints.epOut
					, endpoints.epIn
					, printDocumentConfig
					, dataSource);
		}

		@Override
		public boolean startDocument(boolean bClearFirst) {
			ByteBuffer buf = dataSource == null ? null : dataSource.bufStartDocument;
			if (buf == null) {
				log("startDocument: no input data");
				return false;
			}
			// non-buffered approach
			try {
				inputStream = dataSource.openInputStream();
				return true; // do not send!
			} catch (Exception ex) {
				ex.printStackTrace();
				return false;
			}
		}

		@Override
		boolean endDocument() {
			if (inputStream != null) {
				try {
					inputStream.close();
					inputStream = null;
				} catch (Exception ex) {
					log("endDocument: cannot close input stream");
					ex.printStackTrace();
				}
			}
			ByteBuffer buf = dataSource == null ? null : dataSource.bufEndDocument;
			if (buf == null) {
				log("endDocument: no input data");
				return false;
			}
			return sendRequest(buf);
		}

		@Override
		boolean startPage() {
			if (dataSource == null) {
				log("startPage: no input data");
				return false;
			}
			// check that the input data can be opened
			try {
				dataSource.openInputStream().close();
				return true; // do not send!
			} catch (Exception ex) {
				ex.printStackTrace();
				return false;
			}
		}

		@Override
		boolean endPage() {
			if (inputStream != null) {
				try {
					// rewind file to beginning
					inputStream.getChannel().position(0);
					return true;
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			log("endPage: cannot rewind");
			return false;
		}

		////////////////////////////////////////////////////////////////////////////////////////////
		// byte-streamed send implementation
		@Override
		boolean streamPage(Protocols.Loggable logger) {
			// returns collected status
			if (inputStream == null) {
				logger.log("streamPg: no input data");
				return false;
			}

			boolean result = true;
			int stSended = 0;

			// The timeout is raised to 4000 ms for the loop and set to 2000 ms afterwards,
			// whatever value was set through setBulkTransferTimeout.
			super.BulkTransferTimeout = 4000;
			int buffSize = 1024;
			byte[] tmpbuf = new byte[buffSize];
			// read chunk by chunk
			int nSizeReaded=0;
			int lp = 0;
			for(;;) {
				try {
					nSizeReaded = inputStream.read(tmpbuf);
					if (nSizeReaded <= 0) {
						break;
					} else {
						// it will be warning if too long delay occurs
						long usbStart = System.currentTimeMillis();
						int nSended = sendBulkBuffer(tmpbuf, 0, nSizeReaded);
						float duration = System.currentTimeMillis() - usbStart;
						if (nSended > 0) stSended+=nSended;
						// Only a warning: slow transfers over 500 ms are logged but do not fail
						// the page.
						if (duration > 500) logger.log("too long delay on usb bulk transfer: "+(duration/1000)+"s. sent:"+ (stSended/1024.0f) + "Kb");

						if (nSended < 0) {
							// retry once after a short pause
							logger.log("streamPg:["+stSended+":("+nSended+":"+nSizeReaded+") Lp"+lp+"], repeat");
							try { Thread.sleep(200); } catch (Exception ign) {}
							nSended = sendBulkBuffer(tmpbuf, 0, nSizeReaded);
							if (nSended < 0) {
								logger.log("streamPg:["+stSended+":("+nSended+":"+nSizeReaded+") Lp"+lp+"], break");
								result = false;
								break;
							}
						}

						// Reached also after a successful retry, so a retried chunk must still
						// match the full read size.
						if (nSended != nSizeReaded) {
							logger.log("streamPg:["+stSended+":("+nSended+":"+nSizeReaded+") Lp"+lp+"]");
							result = false;
							break;
						}
					}
				} catch (Exception ex) {
					result = false;
					ex.printStackTrace();
					logger.log("streamPg:I/O err: "+ex.getMessage());
					break;
				}
				lp++;
			}
			super.BulkTransferTimeout = 2000;
			return result;
		}

	} // PrintCommandBufferedData

	/************* virtual variant - outputs data to file stream instead of USB buffer ******/

	private static class PrintCommandXL9800_virtual extends PrintCommandXL9800 {
		/**
		 * Same capture logic as the M9000 virtual class: writeMode routes each send to the start
		 * buffer, the end buffer or the body file.
		 */
		private final Context context;
		private File prnFile;
		private OutputStream outputStream;
		private ByteBuffer bufStartDocument;
		private ByteBuffer bufEndDocument;
		private WriteMode writeMode = WriteMode.Body;

		enum WriteMode {Body, Start, End}

		PrintCommandXL9800_virtual(Context context, PrintDocumentConfig printDocumentConfig) {
			super(printDocumentConfig);

			if (context == null) throw new AssertionError();
			this.context = context;

			bufStartDocument = ByteBuffer.allocate(64);
			bufEndDocument = ByteBuffer.allocate(64);
		}

		@Override
		public BufferDataSource createDataSource() {
			return new BufferDataSource(prnFile, bufStartDocument, bufEndDocument);
		}

		@Override
		public boolean startDocument(boolean bClearFirst) {
			writeMode = WriteMode.Start;
			File cacheDir = context.getCacheDir();
			String tag = "label_prid_"+super.printDocumentConfig.PRID;
			try {
				prnFile = File.createTempFile(tag, ".prn", cacheDir);
				outputStream = new FileOutputStream(prnFile);
				return super.startDocument(bClearFirst);
			} catch (Exception ex) {
				ex.printStackTrace();
				return false;
			} finally {
				writeMode = WriteMode.Body;
			}
		}

		@Override
		boolean endDocument() {
			boolean res;
			writeMode = WriteMode.End;
			res = super.endDocument();
			if (outputStream != null) {
				try {
					outputStream.flush();
					outputStream.close();
				} catch (Exception ignored) {
					ignored.printStackTrace();
					res = false;
				} finally {
					outputStream = null;
					writeMode = WriteMode.Body;
				}
			}
			return res;
		}

		@Override
		public int sendBulkBuffer(byte[] buf, int i, int iLen) {
			ByteBuffer bb;
			switch (writeMode) {
				case Start:  // doc start
					bb = bufStartDocument;
					break;
				case End:  // doc end
					bb = bufEndDocument;
					break;
				default:
					try {
						outputStream.write(buf, i, iLen);
						return iLen; // written all
					} catch (Exception ex) {
						ex.printStackTrace();
						return 0;
					}
			}
			bb.put(buf, i, iLen);
			return iLen; // sended all
		}

		@Override
		public String dump() {
			// caption information
			BufferDataSource ds = createDataSource();
			return "PrintCommand.Virtual/"+(ds==null ? "<null>" : ds.dump());
		}

		@Override
		public void disposeStorage() {
			DisposeDataFile(prnFile);
		}

	} // PrintCommandXL9800_virtual

	/**
	 * Same routing as the XL9800 virtual class, but with the M9000 command set, so the end buffer
	 * also captures the feed command from endDocument.
	 */
	private static class PrintCommandM9000_virtual extends PrintCommandM9000 {
		private final Context context;
		private File prnFile;
		private OutputStream outputStream;
		private ByteBuffer bufStartDocument;
		private ByteBuffer bufEndDocument;
		private WriteMode writeMode = WriteMode.Body;

		enum WriteMode {Body, Start, End}

		PrintCommandM9000_virtual(Context context, PrintDocumentConfig printDocumentConfig) {
			super(printDocumentConfig);

			if (context == null) throw new AssertionError();
			this.context = context;

			bufStartDocument = ByteBuffer.allocate(64);
			bufEndDocument = ByteBuffer.allocate(64);
		}

		@Override
		public BufferDataSource createDataSource() {
			return new BufferDataSource(prnFile, bufStartDocument, bufEndDocument);
		}

		@Override
		public boolean startDocument(boolean bClearFirst) {
			writeMode = WriteMode.Start;
			File cacheDir = context.getCacheDir();
			String tag = "label_prid_"+super.printDocumentConfig.PRID;
			try {
				prnFile = File.createTempFile(tag, ".prn", cacheDir);
				outputStream = new FileOutputStream(prnFile);
				return super.startDocument(bClearFirst);
			} catch (Exception ex) {
				ex.printStackTrace();
				return false;
			} finally {
				writeMode = WriteMode.Body;
			}
		}

		@Override
		boolean endDocument() {
			boolean res;
			// The parent's 3-byte feed command is written to bufEndDocument, not to the file.
			writeMode = WriteMode.End;
			res = super.endDocument();
			if (outputStream != null) {
				try {
					outputStream.flush();
					outputStream.close();
				} catch (Exception ignored) {
					ignored.printStackTrace();
					res = false;
				} finally {
					outputStream = null;
					writeMode = WriteMode.Body;
				}
			}
			return res;
		}

		@Override
		public int sendBulkBuffer(byte[] buf, int i, int iLen) {
			ByteBuffer bb;
			switch (writeMode) {
				case Start:  // doc start
					bb = bufStartDocument;
					break;
				case End:  // doc end
					bb = bufEndDocument;
					break;
				default:
					try {
						outputStream.write(buf, i, iLen);
						return iLen; // written all
					} catch (Exception ex) {
						ex.printStackTrace();
						return 0;
					}
			}
			bb.put(buf, i, iLen);
			return iLen; // sended all
		}

		@Override
		public String dump() {
			// caption information
			BufferDataSource ds = createDataSource();
			return "PrintCommand.Virtual/"+(ds==null ? "<null>" : ds.dump());
		}

		@Override
		public void disposeStorage() {
			DisposeDataFile(prnFile);
		}

	} // PrintCommandM9000_virtual

	/**
	 * DEF_BUF_SZ bounds the packed line buffers used by printLine(Bitmap) (header plus data
	 * bytes); DEF_PX_BUF_SZ bounds the pixels read per line.
	 */
	private static final int DEF_BUF_SZ = 128;
	private static final int DEF_PX_BUF_SZ = 800;

	/**
	 * Passed to every bulkTransfer call in milliseconds; streamPage changes it temporarily.
	 */
	private int BulkTransferTimeout = 2000;
	
	private int pageWidth = 0;
	private int pageHeight = 0;
	private boolean isContinuous = false;
	/**
	 * nLine counts lines sent since startPage; rqCounter numbers USB requests for the debug log
	 * only.
	 */
	private int nLine = 0;
	private int rqCounter = 0;
	private byte[] dataBuffer = null;
	private byte[] dataBufferPrev = null;
	private int dataSizePrev = 0;
	private int[] pixelData = null;

	private UsbDeviceConnection mUsbDeviceConnection;
	private final UsbEndpoint mOutEndpoint;
	private final UsbEndpoint mInEndpoint;
	public final PrintDocumentConfig printDocumentConfig;

	/**
	 * USB constructor: every argument must be non-null. Page size and the continuous flag are read
	 * once from the config.
	 */
	private PrintCommand(UsbDeviceConnection connection
			, UsbEndpoint usbEndpointOut
			, UsbEndpoint usbEndpointIn
			, PrintDocumentConfig printDocumentConfig) {
        //noinspection ConstantConditions
        if (connection==null) throw new AssertionError();
        //noinspection ConstantConditions
        if (usbEndpointOut==null) throw new AssertionError();
        //noinspection ConstantConditions
        if (usbEndpointIn==null) throw new AssertionError();
        //noinspection ConstantConditions
        if (printDocumentConfig==null) throw new AssertionError();
		mUsbDeviceConnection = connection;
		mOutEndpoint = usbEndpointOut;
		mInEndpoint = usbEndpointIn;
		this.printDocumentConfig = printDocumentConfig;
		pageWidth = printDocumentConfig.getRasterWidthSafe();
		pageHeight = printDocumentConfig.getRasterHeightSafe();
		isContinuous = printDocumentConfig.isContinuous();
	}

	/**
	 * Leaves the connection and endpoints null; subclasses built this way must override
	 * sendBulkBuffer, since the base version dereferences the connection.
	 */
	private PrintCommand(PrintDocumentConfig printDocumentConfig) {
		// used in virtual print variant
		//noinspection ConstantConditions
		if (printDocumentConfig==null) throw new AssertionError();
		mUsbDeviceConnection = null;
		mOutEndpoint = null;
		mInEndpoint = null;
		this.printDocumentConfig = printDocumentConfig;
		pageWidth = printDocumentConfig.getRasterWidthSafe();
		pageHeight = printDocumentConfig.getRasterHeightSafe();
		isContinuous = printDocumentConfig.isContinuous();
	}

	/**
	 * Chooses the virtual class by the same PRID test as create, so a job captured to a file uses
	 * that device's command bytes.
	 */
	public static PrintCommand createVirtual(Context context, PrintDocumentConfig printDocumentConfig) {
		PrintCommand inst;

		if (PRNCommands.Device.isExternal(printDocumentConfig.PRID)) {
			inst = new PrintCommandM9000_virtual(context, printDocumentConfig);
		} else {
			inst = new PrintCommandXL9800_virtual(context, printDocumentConfig);
		}
		return inst;
	}

	/**
	 * Returns null rather than throwing when the config, connection or endpoints are missing;
	 * external devices get the M9000 command set and all others get the XL9800 one.
	 */
	public static PrintCommand create(UsbDeviceConnection connection
			, UsbInterface usbInterface
			, PrintDocumentConfig printDocumentConfig) {
        Endpoints endpoints;
        if (printDocumentConfig == null) {
            log("null printDocumentConfig");
            return null;
        }
        if (connection == null) {
            log("null usbConnection");
            return null;
        }
        endpoints = Endpoints.create(usbInterface);
        if (endpoints == null) {
            log("no endpoint(s)");
            return null;
        }

		// check for device and protocol to use
		if (PRNCommands.Device.isExternal(printDocumentConfig.PRID)) {
			return new PrintCommandM9000(connection
					, endpoints.epOut
					, endpoints.epIn
					, printDocumentConfig);
		} else {
			return new PrintCommandXL9800(connection
					, endpoints.epOut
					, endpoints.epIn
					, printDocumentConfig);
		}
	}

    public static PrinterProperties getPrinterProperties(int PRID) {
        if (PRNCommands.Device.isExternal(PRID)) {
            return PrintCommandM9000.PRINTER_PROPERTIES;
        } else {
            return PrintCommandXL9800.PRINTER_PROPERTIES;
        }
    }

	////////////////////////////////////////////////////////////////////////////////////////////

	public void disposeStorage() {
		// reimplemented in virtual print variant
	}

	public BufferDataSource createDataSource() {
		// reimplemented in virtual print variant
		return null;
	}

	/**
	 * Affects later sendBulkBuffer and readBuffer calls; streamPage overrides it during streaming.
	 */
	public void setBulkTransferTimeout(int ms) {
		// APPROXIMATE USB I/O TIMEOUT IN MS
		BulkTransferTimeout = ms;
	}

	public int getPRID() {
		return printDocumentConfig == null ? -1 : printDocumentConfig.PRID;
	}

	public abstract boolean startDocument(boolean bClearFirst);

	abstract int maxWidth();

	boolean endDocument() {
		return true; // reimplemented in buffered/virtual variant
	}

	abstract boolean startPage();

	abstract boolean endPage();

	boolean streamPage(Protocols.Loggable logger) {
		// reimplemented in buffered variant
		return false;
	}

	/**
	 * Sent in place of a raster line when it equals the previous one; five bytes instead of a full
	 * line.
	 */
	public boolean repeatLine() {
		//  <ESC> h [M] nC[L] [H] <(1D)>
		byte[] cb = { 0x1b, 0x68, 0x01, 0x01, (byte)0xff};
		return sendRequest(cb) == cb.length;
	}

	boolean enterGraphicMode() {
		//  <ESC> * nw nH nC[L] nC[H] <Data>
		byte[] cb = { 0x1b, 0x2a, 0x0d, 0x00, 0x00 };
		return sendRequest(cb) == cb.length;
	}

	public boolean carriageReturn() {
		boolean res = false;
		byte[] cb = { 0x0d };
		res = sendRequest(cb) == cb.length;
		return res;
	}

	/**
	 * rqCounter advances even for ignored calls. A null or empty buffer, or a zero length, returns
	 * 0 without touching USB; otherwise the result is bulkTransfer's byte count or a negative
	 * value on failure.
	 */
	public int sendBulkBuffer(byte[] buf, int i, int iLen) {

		rqCounter++;

		if (buf == null || buf.length == 0 || iLen == 0) return 0; // ignore
		int res = mUsbDeviceConnection.bulkTransfer(mOutEndpoint
				, buf
				, i
				, iLen
				, BulkTransferTimeout);

		// At level 3 the request number, array length and result are logged; at level 4 up to 48
		// data bytes are added in hex, with "++n" for the rest, e.g. 100 bytes log 48 and "++52".
		if (debugLevel > 2) {
			String info = String.format("bwr:#%03d [%02d->%02d]", rqCounter, buf.length, res);
			if (debugLevel > 3) {
				int maxSize = 48; // max logged portion
				info+= Utils.hexBufferToStringShort(buf, i, iLen > maxSize ? maxSize : iLen);
				if (iLen > maxSize) {
					info+= String.format("++%d", iLen - maxSize);
				}
			}
			log(info);
		}
		return res;
	}

	int sendRequest(byte[] buf) {
		return sendBulkBuffer(buf, 0, buf.length);
	}

	int sendRequest(byte[] buf, int iLen) {
		return sendBulkBuffer(buf, 0, iLen);
	}

	/**
	 * Sends bytes 0..position() of the backing array, so the buffer must be array-backed and
	 * filled with relative puts; an empty buffer is success without any transfer.
	 */
	boolean sendRequest(ByteBuffer bb) {
		int iLen = bb.position();
		//noinspection ConstantConditions
		if (iLen == 0) return true;
		int b = sendBulkBuffer(bb.array(), 0, iLen);
		return b == iLen;
	}

	/**
	 * Fills the whole array from the IN endpoint; the return is the byte count read or a negative
	 * failure code. It is logged at level 2, and in hex at level 3.
	 */
	int readBuffer(byte[] buf) {

		rqCounter++;

		if (buf == null || buf.length==0) return 0; // ignore
		int res = mUsbDeviceConnection.bulkTransfer(mInEndpoint, buf, buf.length, BulkTransferTimeout);

		if (debugLevel > 1) {
			String info = String.format("brd:#%03d [%02d]", rqCounter, res);
			if (debugLevel > 2) {
				if (res > 0) {
					info += "{";
					for (int ix = 0; ix < res; ix++) {
						info += String.format("%02X ", buf[ix]);
					}
					info += "}";
				} else {
					if (res == 0) info+= "?ok?"; else info+= "err";
				}
			}
			log(info);
		}
		return res;
	}

	////////////////////////////////////////////////////////////////////////////////////////////
	// NORMAL PRINT (from bitmap data)

	public boolean printLine(Bitmap bitmap, int y, int lineWidthInBytes) {
		// sends a repeat command if line data is equal to previous
		boolean result = false;
		if (bitmap == null) return false;
		if (bitmap.getHeight() <= y) return false;

		// Number of pixels read, capped at the line width: a 500-pixel bitmap with 56 bytes per
		// line reads 448 pixels.
		int bytesPerLine = Math.min(bitmap.getWidth(), lineWidthInBytes * 8);

		int nx = 0;
		int offset = 0;

		byte[] unpackBuffer = currentBuffer();

		bitmap.getPixels(pixelData, offset, bytesPerLine, 0, y, bytesPerLine, 1);

		// raster line command: 1b 68 10 <n+1> 00 <data>
		byte[] cb  = { 0x1b, 0x68, 0x10, (byte)(lineWidthInBytes+1), 0x00 };
		int b = 0;
		for (int i = 0; i < cb.length; i++) {
			unpackBuffer[b++] = cb[i];
		}

		for (int xb=0; xb<lineWidthInBytes; xb++) {
			int bbb = 0;
			int i;
			for (i = 0; i < 8; i++) {
				if (nx < bytesPerLine) {
					bbb <<= 1;
					int px = pixelData[nx];
					if (Utils.isPixelBlack(px)) bbb += 1;
					nx++;
				} else {
					break;
				}
			}

			// write last byte from low bits
			if (i<8) {
				int restBits = 8 - i;
				bbb <<= restBits;
			}

			unpackBuffer[b++] = (byte)bbb;
		}

		// check if bitmap equals to previous - send a short line to save USB traffic
		int dataSize = b;
		if (areBuffersEqual(dataSize)) {
			result = repeatLine();
		} else {
			if (sendRequest(unpackBuffer, dataSize) == dataSize) {
				result = true;
			}
			// Only a line that was actually sent becomes the new reference, so later identical
			// lines repeat it.
			swapDataBuffer(dataSize);
		}
		nLine++;
		return result;
	}

    /**
     * Sends at most maxWidth() bytes taken from rasterData[offset]; extra width is dropped. It
     * returns false without sending when the range does not fit the array.
     */
    public boolean printLine(byte[] rasterData, int offset, int width) {

        // raster data validation
        if (rasterData == null) return false;
        if (rasterData.length==0) return false;
        if (offset + width > rasterData.length) return false;

        int sendWidth = width;
        // send at most maxWidth() bytes of the line
        int maxSendSize = maxWidth();
        if (width > maxSendSize) {
            sendWidth = maxSendSize;
        }

        // raster line command: 1b 68 10 <n+1> 00 <data>
        byte[] cb  = { 0x1b, 0x68, 0x10, (byte)(sendWidth+1), 0x00 };
        byte[] bb = new byte[sendWidth + cb.length];
        int b = 0;
        for (int i = 0; i < cb.length; i++) {
            bb[b++] = cb[i];
        }

        // important! taking into account offset!
        for (int i = 0; i < sendWidth; i++) {
            bb[b++] = rasterData[offset+i];
        }

        nLine++;
        return sendRequest(bb) == bb.length;
    }

	/**
	 * Cuts trailing zero bytes from the line, then left-pads with half the unused head width. With
	 * width 40 of 56 and the last 10 bytes zero, it sends 8 zeros plus 30 data bytes, and the
	 * length byte is 39. An all-zero line sends only the padding.
	 */
	public boolean printLineCentering_2(byte[] rasterData, int offset, int width) {
		// raster data size validation
		//noinspection ConstantConditions
		if (rasterData == null) return false;
		if (rasterData.length==0) return false;
		if (offset + width > rasterData.length) return false;

		int maxSendWidth = maxWidth();
		int realWidth = width > maxSendWidth ? maxSendWidth : width;
		if (realWidth < 1) return false;

		// trim trailing zero bytes
		int sendSize = realWidth;
		int cut_i = offset + realWidth - 1;
		while (sendSize > 0) {
			byte a = rasterData[cut_i];
			if (a==0) {
				sendSize--;
				cut_i--;
			} else {
				break;
			}
		}

		// centering raster to maximal allowed width
		int startOffset = maxSendWidth - width;
		int leftMargin = startOffset > 0 ? startOffset/2 : 0;
		int buffSize = sendSize + leftMargin;

		final int compressionMethod = 0x00;
		byte[] cb = { 0x1b, 0x68, 0x10, (byte)(buffSize+1), compressionMethod };
		byte[] bb = new byte[buffSize+cb.length];
		int b = 0;
		for(int i=0; i<cb.length; i++) {
			bb[b++] = cb[i];
		}
		for(int i=0; i<leftMargin; i++) {
			bb[b++] = 0;
		}
		for(int i=0; i<sendSize; i++) {
			bb[b++] = rasterData[offset+i]; // important! taking into account offset!
		}

		nLine++;
		return sendRequest(bb) == bb.length;
	}

	/**
	 * Always sends exactly maxWidth() data bytes. With width 40 on a 56-byte head, the left margin
	 * is 8, the first 40 raster bytes follow and 8 zeros fill the end. A line wider than the head
	 * gets no margin and its first 56 bytes.
	 */
	public boolean printLineCentering(byte[] rasterData, int offset, int width) {
		// centers the raster line within the full print head width

		if (rasterData == null) return false;
		if (rasterData.length==0) return false;
		if (offset + width > rasterData.length) return false;

		final int sendSize = maxWidth(); // print head width in bytes
		int startOffset = sendSize - width;
		int leftMargin = startOffset > 0 ? startOffset/2 : 0;

		// Checked after the margin is computed; a zero or negative width sends nothing.
		if (width < 1) return false;

		final int compressionMethod = 0x00;
		byte[] cb = { 0x1b, 0x68, 0x10, (byte)(sendSize+1), compressionMethod };
		byte[] bb = new byte[sendSize+cb.length];
		int b = 0;
		for(int i=0; i<cb.length; i++) {
			bb[b++] = cb[i];
		}
		for(int i=0; i<leftMargin; i++) {
			bb[b++] = 0;
		}
		int margins = sendSize - leftMargin;
		for(int i=0; i<margins; i++) {
			// full line is sent, padded with zero bytes
			byte data = 0x00;
			//noinspection ConstantConditions
			if (i < width) data = rasterData[offset+i]; // important! taking into account offset!
			bb[b++] = data;
		}

		nLine++;
		return sendRequest(bb) == bb.length;
	}

	////////////////////////////////////////////////////////////////////////////////////////////
	// DEBUG PRINT (selfcheck page)

	private boolean printDebugMarkPage(int pageLines) {

		byte[] cbStartGfx = { 0x1b, 0x2a, 0xd, 0x00, 0x00 };
		byte[] line = { -1, 0x0f, 0x0f, 0x0f, 0x0f, 0x0f, 0x0f, -1 << 4 };
		byte[] cbLineHead  = { 0x1b, 0x68, 0x10, (byte)(line.length+1), 0x00 };
		byte[] cLineRepeat = { 0x1b, 0x68, 0x01, 0x01, (byte)0xff};

		int maxRepeat = 203; // 1 inch for 203 dpi printer
		int repeat = pageLines < 1 ? 1 : (pageLines > maxRepeat ? maxRepeat : pageLines);
		int totalSize = cbStartGfx.length + cbLineHead.length + line.length + cLineRepeat.length*repeat;

		int b = 0;
		byte[] bb = new byte[totalSize];
		for(byte c : cbStartGfx) bb[b++] = c;
		for(byte c : cbLineHead) bb[b++] = c;
		for(byte c : line) bb[b++] = c;
		for(int i=0; i<repeat; i++) {
			for(byte c : cLineRepeat) bb[b++] = c;
		}

		boolean result = sendRequest(bb) == bb.length;
		return result;
	}

	////////////////////////////////////////////////////////////////////////////////////////////

	public String dump() {
		return toString(); // reimplemented in virtual print variant
	}

	/**
	 * Global for all instances: above 1 logs reads, above 2 logs writes and read bytes, above 3
	 * adds hex of written data.
	 */
	private static int debugLevel = 0;
	public static void setDebugLevel(int level) {
		debugLevel = level;
	}
	private static void log(String m) {
		Log.d("PrintCmd", m);
	}

	/**
	 * Endpoint pair for one USB interface; create returns null unless both an IN and an OUT
	 * endpoint exist.
	 */
	public static class Endpoints {
		public final UsbEndpoint epIn;
		public final UsbEndpoint epOut;
		private Endpoints(UsbEndpoint epIn, UsbEndpoint epOut) {
			this.epIn = epIn;
			this.epOut = epOut;
		}
		public static Endpoints create(UsbInterface usbInterface) {
			Endpoints endpoints = null;
			if (usbInterface == null) {
				log("null usbInterface");
				return null;
			}
			int epCount = usbInterface.getEndpointCount();
			UsbEndpoint epIn = null, epOut = null;
			// Scans every endpoint; if several share a direction, the last one found is kept.
			for (int i = 0; i < epCount; i++) {
				UsbEndpoint ep = usbInterface.getEndpoint(i);
				if (ep.getDirection() == UsbConstants.USB_DIR_IN) {
					epIn = ep;
				} else if (ep.getDirection() == UsbConstants.USB_DIR_OUT) {
					epOut = ep;
				}
			}
			boolean presented = epIn != null && epOut != null;
			if (presented) endpoints = new Endpoints(epIn, epOut);
			return endpoints;
		}
	}
}
