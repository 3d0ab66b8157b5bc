/*
 * Checks the app's rules with no server involved: parsing of server answers and query building in
 * NetUtils, decoding of 20-byte patch frames into BleData, the completeness check for temperature
 * recordings, and beat finding in DataProvider. frame builds raw frames bit by bit, so the frame
 * cases can state their samples as plain numbers.
 */
package com.quarizo.vcare;

import static org.junit.Assert.assertEquals;

import com.quarizo.vcare.datastore.entity.BleData;
import com.quarizo.vcare.datastore.entity.EntryList;
import com.quarizo.vcare.net.pair.ParamPair;
import com.quarizo.vcare.net.pair.ResultPair;
import com.quarizo.vcare.net.util.NetUtils;
import com.quarizo.vcare.test.DataProvider;
import com.quarizo.vcare.ui.util.TmpDeal;
import com.quarizo.vcare.ui.ble.ParseUtils;
import com.quarizo.vcare.util.SMsg;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The rules the jobs rest on: server answers and queries, patch frames, kept recordings, beats. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    @Test
    public void serverAnswersAndQueries() throws Exception {
        ResultPair plain = NetUtils.parseResultPair(new JSONObject("{\"status\":\"OK\",\"message\":\"done\"}"));
        assertEquals("OK", plain.getStatus());
        assertEquals("done", plain.getMessage());
        // A message that is a JSON object comes back as its JSON text, and a null message comes
        // back as an empty string.
        ResultPair nested = NetUtils.parseResultPair(new JSONObject("{\"status\":\"OK\",\"message\":{\"id\":3}}"));
        assertEquals("{\"id\":3}", nested.getMessage());
        assertEquals("", NetUtils.parseResultPair(new JSONObject("{\"status\":\"FAIL\",\"message\":null}")).getMessage());

        assertEquals("http://h/api", NetUtils.appendParams("http://h/api", new ArrayList<ParamPair>()));
        // An existing query gets '&' rather than '?', and values are form-encoded in UTF-8: a
        // space becomes '+' and '&' becomes %26. With no params the url comes back unchanged.
        assertEquals("http://h/api?a=1&name=%E5%BC%A0+%26",
                NetUtils.appendParams("http://h/api?a=1", Collections.singletonList(new ParamPair("name", "张 &"))));
    }

    /** 160 bits: msgType, type code, battery, sequence, then samples sent least significant bit first. */
    private static byte[] frame(String head, int... samples) {
        StringBuilder bits = new StringBuilder(head);
        for (int s : samples) {
            // OR-ing in 0x400 forces an 11-digit string, so dropping the first digit leaves
            // exactly 10 bits with leading zeros: 365 gives 0101101101, which is sent as
            // 1011011010. Samples must lie in 0..1023, because a larger one loses its high bits.
            String b = Integer.toBinaryString(s | 0x400).substring(1);
            bits.append(new StringBuilder(b).reverse());
        }
        // A 20-bit head plus fourteen 10-bit samples fills 160 bits exactly; shorter frames, such
        // as the temperature one with four samples, are padded with zeros.
        while (bits.length() < 160) {
            bits.append('0');
        }
        byte[] out = new byte[20];
        for (int i = 0; i < 20; i++) {
            // Each byte takes eight bits, most significant first; values above 127 become negative
            // bytes with the same bit pattern.
            out[i] = (byte) Integer.parseInt(bits.substring(i * 8, i * 8 + 8), 2);
        }
        return out;
    }

    @Test
    public void patchFramesParse() {
        // The head's last ten bits, 0000000101, are the order 5; the test expects 365 to read
        // 36.5, 1010 to read 1 and 5 to read 0.5.
        BleData temp = new BleData(ParseUtils.bytesToBinary(frame("0000011111" + "0000000101", 365, 370, 1010, 5)), 1);
        assertEquals(0, temp.getMsgType());
        assertEquals(100, temp.getBattery());
        assertEquals(5, temp.getOrder());
        assertEquals(Arrays.asList(36.5f, 37f, 1f, 0.5f), temp.getDatas());

        // Fourteen ECG samples fill the frame; 512 is expected to read 0.55 and 0 to read -1.25.
        BleData ecg = new BleData(ParseUtils.bytesToBinary(frame("0000100011" + "0000000001",
                512, 0, 512, 0, 512, 0, 512, 0, 512, 0, 512, 0, 512, 0)), 2);
        assertEquals(20, ecg.getBattery());
        assertEquals(14, ecg.getDatas().size());
        assertEquals(0.55f, ecg.getDatas().get(0), 0f);
        assertEquals(-1.25f, ecg.getDatas().get(13), 0f);

        // A head that starts with 1 and carries no samples is expected to give msgType 1.
        assertEquals(1, new BleData(ParseUtils.bytesToBinary(frame("1000010000" + "0000000000")), 1).getMsgType());
    }

    @Test
    public void temperatureRecordingIsKeptOnlyWhenMostlyComplete() {
        EntryList entries = new EntryList();
        // An empty list with 0 gives messageTwo; the same four readings give messageThree with 2
        // and no message with 1.
        assertEquals(SMsg.messageTwo, TmpDeal.getDataIntegrityMessage(entries, 0));
        entries.setFloats(new ArrayList<>(Arrays.asList(36f, 36f, 36f, 36f)));
        assertEquals(SMsg.messageThree, TmpDeal.getDataIntegrityMessage(entries, 2));
        assertEquals("", TmpDeal.getDataIntegrityMessage(entries, 1));
    }

    @Test
    public void beatsAreFoundOnAFilteredEcg() {
        // 1024 samples at 500 Hz: a 1.0 R wave of three samples every 300 samples, plus a
        // small alternating noise, with a second spike 50 samples after the first R wave.
        double[] ecg = new double[1024];
        for (int i = 0; i < ecg.length; i++) {
            ecg[i] = (i % 2 == 0 ? 0.02 : -0.02);
        }
        // R peaks land at samples 100, 400, 700 and 1000.
        for (int r = 100; r < 1024; r += 300) {
            ecg[r - 1] = 0.6;
            ecg[r] = 1.0;
            ecg[r + 1] = 0.6;
        }
        // This spike must not count as a beat, since exactly four beats are expected.
        ecg[150] = 0.9;
        DataProvider provider = DataProvider.getInstance();
        double[] out = provider.dwavelettv1(ecg, 1024);
        assertEquals(1024, out.length);
        assertEquals(0, out[3], 0.01);

        // With offset 2048 the positions are absolute. The result holds the count, then three
        // values per beat starting with its position, so 4 beats give 1 + 4 × 3 = 13 entries, with
        // beats[1] = 2048 + 100 and beats[4] = 2048 + 400.
        double[] beats = provider.getbeatv1(out, 0.5, 0, 0, 2048);
        assertEquals(4, (int) beats[0]);
        assertEquals(13, beats.length);
        assertEquals(2148, beats[1], 1);
        assertEquals(2448, beats[4], 1);

        for (int i = 0; i < ecg.length; i++) {
            out[i] = -out[i];
        }
        // The inverted signal, with a negative threshold and the flag 1, must give the same four
        // beats.
        assertEquals(4, (int) provider.getbeatv1(out, -0.5, 1, 0, 0)[0]);
    }

    @Test
    public void aBeatOnABlocksEdgeIsFoundOnce() {
        // Three contiguous 1024-sample blocks, R waves 20 samples wide every 333 samples, at every
        // phase against the blocks' edges: each peak is found once, at its own sample.
        DataProvider provider = DataProvider.getInstance();
        for (int shift = 0; shift < 333; shift++) {
            double[] ecg = new double[3 * 1024];
            List<Double> peaks = new ArrayList<>();
            // Peaks start at 20 + shift and stop 20 before the end, so every 19-sample triangle
            // from c-9 to c+9 fits. At shift 0 the peak at 1019 spans samples 1010 to 1028 and so
            // crosses the first block edge at 1024.
            for (int c = 20 + shift; c < ecg.length - 20; c += 333) {
                peaks.add((double) c);
                for (int d = -9; d <= 9; d++) {
                    ecg[c + d] = 1 - Math.abs(d) / 10.0;
                }
            }
            List<Double> found = new ArrayList<>();
            for (int block = 0; block < 3; block++) {
                // Each block is passed with its start as offset, so the found positions are
                // absolute and can be compared with peaks.
                double[] beats = provider.getbeatv1(Arrays.copyOfRange(ecg, block * 1024, block * 1024 + 1024),
                        0.5, 0, 0, block * 1024);
                for (int b = 0; b < beats[0]; b++) {
                    found.add(beats[1 + b * 3]);
                }
            }
            // List equality catches a missed peak, a peak found in two blocks and a wrong order.
            assertEquals("shift " + shift, peaks, found);
        }
    }
}
