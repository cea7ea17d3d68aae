/*
 * Writes ASN.1 encodings into a stream: low- and high-form tags, definite lengths, raw bytes,
 * big-endian ints, and indefinite-length sequences, where each element writes itself back through
 * this encoder. The same class also serves as a fragment-result listener, a preference-click
 * handler and a Converter wrapper, depending on what it holds. create() and every int kind except
 * 4 give a ByteArrayOutputStream, whose bytes toByteArray2 returns.
 */
package app.deploy;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentResultListener;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.Preference;

import com.galsario.foxpass.installer.MainFragmentWifiDeploy;
import com.galsario.foxpass.installer.R;
import com.galsario.foxpass.installer.preference.FragmentAbout;
import com.galsario.foxpass.installer.preference.FragmentAcknowledgement;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Optional;

import k4.a0_2;
import k4.m0_2;

import okhttp3.ResponseBody;

import org.bouncycastle.util.Encodable;

import retrofit2.Converter;

/**
 * Holds one output object whose type depends on how the instance was built, and each method casts
 * it to the type it needs: a ByteArrayOutputStream, an OutputStream, a Converter or a FragmentAbout.
 * Calling a method on an instance built for another use throws ClassCastException.
 */
public class DerEncoder implements FragmentResultListener, Preference.OnPreferenceClickListener, Converter<Object, Object> {

    public final Object output;

    /**
     * Kind 4 gets a ThreadLocal; every other kind gets a fresh ByteArrayOutputStream.
     */
    public DerEncoder(int kind) {
        if (kind != 4) {
            output = new ByteArrayOutputStream();
            return;
        }
        output = new ThreadLocal<>();
    }

    public DerEncoder(Object output) {
        this.output = output;
    }

    public static DerEncoder create() {
        return new DerEncoder(3);
    }

    /**
     * Bytes of a definite-length header: 1 below 128, otherwise one count byte plus one per
     * significant byte, e.g. 200 gives 2 and 300 gives 3.
     */
    public static int byteLength(int i) {
        int length = 1;
        if (i < 128) {
            return 1;
        }
        do {
            length++;
        } while ((i >>>= 8) != 0);

        return length;
    }

    /**
     * Total size for i content bytes: the length header, plus one tag byte when z is true, plus i,
     * e.g. i=10 with z=true gives 1+1+10=12.
     */
    public static int sizeWithFlag(int i, boolean z) {
        return byteLength(i) + (z ? 1 : 0) + i;
    }

    /**
     * Bytes of a tag for tag number i: 1 below 31, otherwise a leading byte plus one per 7-bit
     * group, e.g. 31 gives 2 and 200 gives 3.
     */
    public static int varintSize(int i) {
        int length = 1;
        if (i < 31) {
            return 1;
        }
        do {
            length++;
        } while ((i >>>= 7) != 0);

        return length;
    }

    @Override
    public final Object convert(Object value) throws IOException {
        // The wrapped Converter's result is put in an Optional, so a null conversion becomes
        // Optional.empty instead of null.
        return Optional.ofNullable(((Converter<ResponseBody, ?>) this.output).convert((ResponseBody) value));
    }

    public final byte[] toByteArray2() {
        return ((ByteArrayOutputStream) this.output).toByteArray();
    }

    @Override
    public final void onFragmentResult(String requestKey, Bundle result) {
        MainFragmentWifiDeploy.LOG.trace("result:{}", result.getInt("result"));
        // -2 is the dialog's negative button; any other result has no effect beyond the trace.
        if (result.getInt("result") == -2) {
            MainFragmentWifiDeploy.LOG.trace("BUTTON_NEGATIVE");
        }
    }

    public final void writeEncoded(Encodable encodable) {
        try {
            ((ByteArrayOutputStream) this.output).write(encodable.getEncoded());
            return;
        } catch (Exception e) {
            // An IOException from getEncoded surfaces as an unchecked RuntimeException that keeps
            // its message and cause.
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        FragmentManager fragmentManager = ((FragmentAbout) this.output).getParentFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Shows FragmentAcknowledgement in the nav_acknowledgement container; the back-stack entry
        // lets Back restore the previous fragment, and returning true marks the click handled.
        transaction.replace(R.id.nav_acknowledgement, new FragmentAcknowledgement(), null);
        transaction.addToBackStack(null);
        transaction.commit();
        return true;
    }

    public final void writeBytes(byte[] bytes) {
        try {
            ((ByteArrayOutputStream) this.output).write(bytes);
            return;
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    public a0_2 derWriter() {
        return new a0_2((OutputStream) this.output);
    }

    public m0_2 newWriter() {
        return new m0_2((OutputStream) this.output);
    }

    /**
     * Four bytes, most significant first, e.g. 0x01020304 writes 01 02 03 04.
     */
    public final void writeInt(int value) {
        ((ByteArrayOutputStream) this.output).write(((byte)(value >>> 24)));
        ((ByteArrayOutputStream) this.output).write(((byte)(value >>> 16)));
        ((ByteArrayOutputStream) this.output).write(((byte)(value >>> 8)));
        ((ByteArrayOutputStream) this.output).write(((byte)value));
    }

    public final void writeByte(int value) throws IOException {
        ((OutputStream) this.output).write(value);
    }

    public final void writeRange(byte[] bytes, int offset, int count) throws IOException {
        ((OutputStream) this.output).write(bytes, offset, count);
    }

    // Short form below 128, otherwise 0x80 | byte count followed by the big-endian length bytes.
    public final void writeVarint(int length) throws IOException {
        if(length >= 128) {
            // The buffer is filled from its end so the length comes out big-endian. For 300, bytes
            // 01 2C land at indices 3 and 4, 0x82 goes to index 2, and 82 01 2C is written.
            byte[] arr = new byte[5];
            int i = 5;
            while(true) {
                --i;
                arr[i] = ((byte)length);
                length >>>= 8;
                if(length == 0) {
                    break;
                }
            }

            i -= 1;
            arr[i] = ((byte)(128 | 4 - i));
            this.writeRange(arr, i, 5 - i);
            return;
        }

        this.writeByte(length);
    }

    public final void writeOptionalTag(int tag, boolean withTag) throws IOException {
        if(withTag) {
            this.writeByte(tag);
        }
    }

    // Tag numbers from 31 up use the high-tag-number form in base-128 groups.
    public final void writeTagLength(int flags, int tagNo) throws IOException {
        // Low-tag form: flags and tag number share one byte.
        if(tagNo < 31) {
            this.writeByte(flags | tagNo);
            return;
        }

        byte[] buffer = new byte[6];
        int pos = 5;
        // The last 7-bit group has no continuation bit and earlier groups have 0x80 set, e.g. tag
        // 200 with flags 0xA0 writes BF 81 48.
        buffer[5] = ((byte)(tagNo & 127));
        while(tagNo > 127) {
            tagNo >>>= 7;
            pos--;
            buffer[pos] = ((byte)(tagNo & 127 | 128));
        }

        pos--;
        buffer[pos] = ((byte)(flags | 31));
        this.writeRange(buffer, pos, 6 - pos);
    }

    /**
     * Writes the elements in array order by handing this encoder to each; an empty array writes
     * nothing.
     */
    public void writeSequence(k4.f_2[] elements) throws IOException {
        int length = elements.length;
        int i = 0;
        while(i < length) {
            elements[i].i().p(this, true);
            ++i;
        }
    }

    public void writeElements(k4.v_2[] elements) throws IOException {
        int length = elements.length;
        int i = 0;
        while(i < length) {
            elements[i].p(this, true);
            ++i;
        }
    }

    public void writeElement(k4.v_2 element) throws IOException {
        element.p(this, true);
    }

    /**
     * Optional tag, definite length, then contents, e.g. tag 0x04 with 3 bytes writes 04 03 and
     * then those bytes.
     */
    public final void writeTaggedBytes(int tag, boolean withTag, byte[] contents) throws IOException {
        this.writeOptionalTag(tag, withTag);
        this.writeVarint(contents.length);
        this.writeRange(contents, 0, contents.length);
    }

    // Indefinite-length encoding terminated by two zero octets.
    public final void writeTaggedSequence(boolean withTag, int tag, k4.f_2[] elements) throws IOException {
        this.writeOptionalTag(tag, withTag);
        int octet = 128;
        // A lone 0x80 length byte marks indefinite length; writeVarint cannot produce it, since it
        // encodes 128 as 81 80.
        this.writeByte(octet);
        this.writeSequence(elements);
        octet = 0;
        this.writeByte(octet);
        this.writeByte(octet);
    }
}
