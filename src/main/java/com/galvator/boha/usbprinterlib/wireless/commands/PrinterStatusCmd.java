/*
 * Models the printer status reply and converts it both ways: createWithData reads the layout
 * described above from an IDataProvider, and toBytes writes the same layout back big-endian, sized
 * by getDataSize. The mechanical and job sections are variable length, each led by a one-byte
 * count, and an empty section is stored as a null array that getMechCount and getJobCount report
 * as 0. JobStatus holds one job entry.
 */
package com.galvator.boha.usbprinterlib.wireless.commands;

import com.galvator.boha.usbprinterlib.common.Utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/*
    Printer Status
       - 3 bytes prefix: 06 53 64
       - 8 bytes hostId
       - 1 bytes status
       - 1 bytes host processing status
       - 1 bytes mechanical status count (ms)
       - ms bytes mech statuses
       - 1 bytes job status count (js)
       - js * 13 bytes job statuses
*/

public class PrinterStatusCmd extends Command {

    public static final byte[] prefix = new byte[] { 0x06, 0x53, 0x64 };

    public static class JobStatus {

        /**
         * 2-byte job id, 8-byte device id, 2-byte batch id and 1 status byte, as read in
         * createWithData and written in toBytes.
         */
        static final int dataSize = 13;

        int jobId;
        long deviceId;
        int batchId;
        int status;

        JobStatus(int jobId, long deviceId, int batchId, int status) {
            this.jobId = jobId;
            this.deviceId = deviceId;
            this.batchId = batchId;
            this.status = status;
        }

        /**
         * Prints the ids and status as hex and the device id as text built from the bytes
         * Utils.longToBytes returns.
         */
        public String debugDescription() {
            byte[] devId = Utils.longToBytes(deviceId);
            String idStr = new String(devId);
            return String.format("JobStatus{jobId:%04X; devId:%s; batchId:%04X; status:%02X}", jobId, idStr, batchId, status);
        }
    }

    final long hostId;
    final int status;
    final int hostStatus;
    final int[] mechStatuses;
    final JobStatus[] jobStatuses;


    public PrinterStatusCmd(long hostId, int status, int hostStatus, int[] mechStatuses, JobStatus[] jobStatuses) {
        this.hostId = hostId;
        this.status = status;
        this.hostStatus = hostStatus;
        this.mechStatuses = mechStatuses;
        this.jobStatuses = jobStatuses;
    }

    /**
     * 15 bytes is the smallest frame: 3 prefix, 8 host id, status, host status and the two count
     * bytes, with no mechanical or job entries; shorter input yields null without parsing.
     */
    static PrinterStatusCmd createWithBytes(byte[] data) throws Exception {
        if (data == null)
            return null;
        if (data.length < 15)
            return null;
        return createWithData(new RDataBuffer(data));
    }

    public static PrinterStatusCmd createWithData(IDataProvider buffer) throws Exception {
        if (!hasPrefix(buffer, prefix))
            return null;

        long hostId = buffer.getLong();
        // Single bytes and shorts are masked to read unsigned, e.g. byte 0xC8 gives 200 rather
        // than -56 and short 0xFFFE gives 65534.
        int status = buffer.get() & 0xff;
        int hstat = buffer.get() & 0xff;
        int msize = buffer.get() & 0xff;
        // A zero count leaves the array null and the loop does not run.
        int[] mstat = msize > 0 ? new int[msize] : null;
        for (int i = 0; i < msize; ++i)
            mstat[i] = buffer.get() & 0xff;

        // With RDataBuffer, running past the end throws a buffer underflow, which the decoder
        // treats as an incomplete frame.
        int jCount = buffer.get() & 0xff;
        JobStatus[] jStats = jCount > 0 ? new JobStatus[jCount] : null;
        for (int i = 0; i < jCount; ++i){
            int jobId = buffer.getShort() & 0xFFFF;
            long devId = buffer.getLong();
            int batchId = buffer.getShort() & 0xFFFF;
            int js = buffer.get() & 0xff;
            jStats[i] = new JobStatus(jobId, devId, batchId, js);
        }
        return new PrinterStatusCmd(hostId, status, hstat, mstat, jStats);
    }

    /**
     * Writes fields in the order createWithData reads them; the buffer is exactly getDataSize
     * bytes, so the array comes back full. Each count is cast to one byte.
     */
    public byte[] toBytes() {
        int size = getDataSize();
        ByteBuffer buffer = ByteBuffer.allocate(size);
        buffer.order(ByteOrder.BIG_ENDIAN);
        buffer.put(prefix);
        buffer.putLong(hostId);
        buffer.put((byte)status);
        buffer.put((byte)hostStatus);
        buffer.put((byte)getMechCount());
        for(int i = 0; i < getMechCount(); ++i)
            buffer.put((byte)mechStatuses[i]);
        buffer.put((byte)getJobCount());
        for(int i = 0; i < getJobCount(); ++i) {
            JobStatus js = jobStatuses[i];
            buffer.putShort((short)js.jobId);
            buffer.putLong(js.deviceId);
            buffer.putShort((short)js.batchId);
            buffer.put((byte) (js.status & 0xFF));
        }
        return buffer.array();
    }

    @Override
    public int getDataSize() {
        int margins = 12; // hostId + status + hostStatus + mech count + job count
        // Example: 2 mechanical statuses and 1 job give 3 + 12 + 2 + 13 = 30 bytes.
        return prefix.length + margins + getMechCount() + getJobCount() * JobStatus.dataSize;
    }

    public int getMechCount() {
        return mechStatuses == null ? 0 : mechStatuses.length;
    }

    public int getJobCount() {
        return jobStatuses == null ? 0 : jobStatuses.length;
    }

    @Override
    public Type getType() {
        return Type.PrinterStatus;
    }

    @Override
    public String debugDescription() {

        int msc = getMechCount();
        String msc_dstr = "[" + msc + "]" ;
        if (msc > 0) {
            msc_dstr += "{ ";
            for(int i = 0; i < msc; ++i)
                msc_dstr += String.format("%02X ", mechStatuses[i]);
            msc_dstr += "}";
        }

        int jsc = getJobCount();
        String jsc_dstr = "[" + jsc + "]" ;
        if (jsc > 0) {
            jsc_dstr += "{ ";
            for(int i = 0; i < jsc; ++i) {
                JobStatus js = jobStatuses[i];
                jsc_dstr += js.debugDescription() + "\n";
            }
            jsc_dstr += "}";
        }

        // hostId is shown as text from its 8 bytes rather than as a number.
        byte[] devId = Utils.longToBytes(hostId);
        String idStr = new String(devId);

        return "PrinterStatusCmd{\n" +
                "\thostId:" + idStr + "\n" +
                "\tstatus:" + status + "\n" +
                "\thostStatus:" + hostStatus + "\n" +
                "\tmechStatuses" + msc_dstr + "\n" +
                "\tjobStatuses:" + jsc_dstr +
                "}";
    }
}
