/*
 * Robolectric tests for the parcel creators and binder helpers. The nested Writer builds parcels
 * in the tagged-field format: an object header, then fields written either in short form with the
 * size in the header or in long form with a size word patched in afterwards. The creator tests
 * feed these parcels to each creator and check the values it rebuilds, that unknown fields are
 * skipped, and that malformed sizes are rejected. Further tests cover certificate byte comparison,
 * both locally and through a binder proxy; a certificate query sent to a fake service as
 * transaction 5; and routing of user transactions to dispatchTransaction.
 */
package com.talvalia;

import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.images.WebImage;
import com.google.android.gms.common.internal.ResolveAccountRequest;
import com.google.android.gms.common.internal.SignInButtonConfig;
import com.google.android.gms.common.server.converter.zab;
import com.google.android.gms.common.server.response.FastJsonResponse;
import com.google.android.gms.common.server.response.SafeParcelResponse;
import com.google.android.gms.common.server.response.zaj;
import com.google.android.gms.common.zzj;
import com.google.android.gms.internal.common.zza;
import com.google.android.gms.signin.internal.zai;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SafeParcelTest {
    /** Writes the tagged-field format: each header takes 0xFFFF and a size word patched after. */
    static final class Writer {
        /**
         * One parcel serves all calls, so fields land in the order they are written.
         */
        final Parcel p = Parcel.obtain();

        /**
         * Returns the position where the field's content starts; end later uses it to find the
         * placeholder four bytes earlier.
         */
        int begin(int id) {
            p.writeInt(0xFFFF0000 | id);
            p.writeInt(0);
            return p.dataPosition();
        }

        /**
         * Example: begin writes bytes 0 to 7 and returns 8; after one 4-byte int the position is
         * 12, so 4 goes into bytes 4 to 7, and the position returns to 12.
         */
        void end(int start) {
            int pos = p.dataPosition();
            p.setDataPosition(start - 4);
            p.writeInt(pos - start);
            p.setDataPosition(pos);
        }

        Writer intField(int id, int value) {
            // Short form: size 4 in the high half, the id in the low half, and no separate size
            // word.
            p.writeInt((4 << 16) | id);
            p.writeInt(value);
            return this;
        }

        Writer string(int id, String value) {
            int s = begin(id);
            p.writeString(value);
            end(s);
            return this;
        }

        Writer parcelable(int id, Parcelable value) {
            int s = begin(id);
            value.writeToParcel(p, 0);
            end(s);
            return this;
        }

        Parcel object(java.util.function.Consumer<Writer> fields) {
            // The object itself is a long-form field whose id is OBJECT_HEADER and whose size
            // covers all nested fields.
            int s = begin(ParcelReader.OBJECT_HEADER);
            fields.accept(this);
            end(s);
            // Rewinds so the creator starts reading at the object header.
            p.setDataPosition(0);
            return p;
        }
    }

    @Test
    public void statusIsReadFieldByFieldAndUnknownFieldsAreSkipped() {
        // Fields 9 and 7 are unknown to the Status creator and must be skipped by their sizes;
        // field 1000 sets versionCode, whatever its position.
        Parcel p = new Writer().object(w -> w.string(9, "unknown").intField(1, 8).string(2, "msg").intField(7, 99).intField(1000, 1));
        Status status = (Status) new StatusCreator().createFromParcel(p);
        assertEquals(8, status.getStatusCode());
        assertEquals("msg", status.getStatusMessage());
        assertEquals(1, status.versionCode);
        assertNull(status.getResolution());
        // Reading ends exactly at the data end, so the object's size word bounds the whole read.
        assertEquals(p.dataSize(), p.dataPosition());

        // An object with no fields leaves WebImage at its defaults: width 0 and a null url.
        WebImage empty = (WebImage) new WebImageCreator().createFromParcel(new Writer().object(w -> { }));
        assertEquals(0, empty.getWidth());
        assertNull(empty.getUrl());
    }

    @Test
    public void eachCreatorReadsItsFieldKinds() {
        WebImage image = (WebImage) new WebImageCreator().createFromParcel(new Writer().object(w -> w
                .parcelable(2, Uri.parse("http://127.0.0.1/a.png")).intField(3, 640).intField(4, 480)));
        assertEquals("http://127.0.0.1/a.png", image.getUrl().toString());
        assertEquals(480, image.getHeight());

        Writer scopes = new Writer();
        SignInButtonConfig config = (SignInButtonConfig) new SignInButtonConfigCreator().createFromParcel(scopes.object(w -> {
            w.intField(2, 1);
            int s = w.begin(4);
            // Writer has no typed-array helper, so the field is framed by hand with begin and end.
            w.p.writeTypedArray(new Scope[] {new Scope("email"), new Scope("profile")}, 0);
            w.end(s);
        }));
        assertEquals(1, config.buttonSize);
        // colorScheme was never sent, so it keeps its default of 0.
        assertEquals(0, config.colorScheme);
        assertEquals(Arrays.asList(new Scope("email"), new Scope("profile")), Arrays.asList(config.scopes));

        zai request = (zai) new SignInResponseCreator().createFromParcel(new Writer().object(w -> w
                .intField(1, 2).parcelable(2, new ResolveAccountRequest("user"))));
        assertEquals("user", request.request.accountName);

        FastJsonResponse.Field field = (FastJsonResponse.Field) new FieldCreator().createFromParcel(new Writer().object(w -> w
                .intField(3, 1).string(6, "title").intField(7, 5).parcelable(9, new zab("conv"))));
        assertTrue(field.typeInArray);
        assertFalse(field.typeOutArray);
        assertEquals("title", field.outputFieldName);
        assertNull(field.concreteTypeName);
        assertEquals("conv", field.converter.name);

        SafeParcelResponse response = (SafeParcelResponse) new SafeParcelResponseCreator().createFromParcel(new Writer().object(w -> {
            // Field 2 holds raw ints that the response exposes as a parcel positioned at their
            // start, so reading gives 42 and then 43.
            int s = w.begin(2);
            w.p.writeInt(42);
            w.p.writeInt(43);
            w.end(s);
            w.parcelable(3, new zaj("Mapping"));
        }));
        assertEquals(42, response.parcel.readInt());
        assertEquals(43, response.parcel.readInt());
        assertEquals("Mapping", response.fieldMapping.name);
    }

    @Test
    public void malformedParcelsAreRejected() {
        Parcel notAnObject = Parcel.obtain();
        // 0x00040001 is a short-form header with size 4 and id 1, not an object header, so the
        // creator must refuse it.
        notAnObject.writeInt(0x00040001);
        notAnObject.writeInt(8);
        notAnObject.setDataPosition(0);
        assertThrows(ParcelReader.ParseException.class, () -> new StatusCreator().createFromParcel(notAnObject));

        // an int field that claims 8 bytes
        Parcel badSize = new Writer().object(w -> {
            // Short form claiming 8 bytes for field 1, an int field, so the size does not match
            // its kind.
            w.p.writeInt((8 << 16) | 1);
            w.p.writeLong(1L);
        });
        assertThrows(ParcelReader.ParseException.class, () -> new StatusCreator().createFromParcel(badSize));

        // a field that runs past the object's end
        Writer over = new Writer();
        // The object is closed right after this header, so its size is 4 while the field claims 8
        // more bytes.
        int s = over.begin(ParcelReader.OBJECT_HEADER);
        over.p.writeInt((8 << 16) | 7);
        over.end(s);
        // These 8 bytes exist in the parcel but lie past the object's end, so the failure has to
        // come from the object's bound and not from running out of data.
        over.p.writeLong(0L);
        over.p.setDataPosition(0);
        assertThrows(ParcelReader.ParseException.class, () -> new WebImageCreator().createFromParcel(over.p));
    }

    /**
     * Test certificate that returns exactly the bytes it was built with.
     */
    static final class Cert extends CertData {
        final byte[] bytes;

        Cert(byte[] bytes) {
            super(bytes);
            this.bytes = bytes;
        }

        @Override
        public byte[] getCertBytes() {
            return bytes;
        }
    }

    /**
     * Builds 25 bytes counting up from seed; 25 bytes are accepted, while the 24-byte array below
     * is rejected.
     */
    static byte[] certBytes(int seed) {
        byte[] b = new byte[25];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) (seed + i);
        }
        return b;
    }

    @Test
    public void certDataComparesBytesLocallyAndThroughBinder() throws RemoteException {
        Cert cert = new Cert(certBytes(1));
        assertEquals(Arrays.hashCode(certBytes(1)), cert.hashCode());
        assertEquals(cert, new Cert(certBytes(1)));
        assertNotEquals(cert, new Cert(certBytes(2)));
        assertThrows(IllegalArgumentException.class, () -> new Cert(new byte[24]));
        // U+00E9 becomes the single byte 0xE9, one byte per character.
        assertArrayEquals(new byte[] {(byte) 0xE9}, CertData.stringToLatin1Bytes("\u00e9"));

        // The proxy passes through the binder interface, so the hash and equality must also hold
        // when the other side is only a CertDataInterface.
        CertDataInterface remote = new CertDataProxy(cert);
        assertEquals(cert.hashCode(), remote.getHash());
        assertTrue(new Cert(certBytes(1)).equals(remote));
        assertEquals(cert, CertData.asInterface(cert));
    }

    @Test
    public void certificateQueryIsSentAsTransactionFive() throws RemoteException {
        Cert cert = new Cert(certBytes(3));
        String[] seen = new String[1];
        // Fake certificate service: it reads the request name, then unwraps the certificate bytes
        // from the strong binder.
        IBinder service = new zza("com.google.android.gms.common.internal.IGoogleCertificatesApi") {
            @Override
            protected boolean zza(int code, Parcel data, Parcel reply, int flags) {
                // The leading int 1 marks a request that is present; any other transaction code,
                // or a missing request, is refused with false.
                if (code != 5 || data.readInt() != 1) {
                    return false;
                }
                seen[0] = zzj.CREATOR.createFromParcel(data).name;
                byte[] bytes = (byte[]) ObjectWrapperImpl.unwrap(ObjectWrapperImpl.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                // After the no-exception marker, the answer is an int that is 1 only when the sent
                // bytes equal cert's bytes.
                reply.writeInt(Arrays.equals(bytes, cert.bytes) ? 1 : 0);
                return true;
            }
        };
        GoogleCertificatesProxy proxy = new GoogleCertificatesProxy(service);
        assertTrue(proxy.isCertificateValid(new zzj("com.talvalia.android"), cert.getWrapper()));
        assertEquals("com.talvalia.android", seen[0]);
        // A one-byte wrapper does not match, so the reply is 0 and the proxy returns false.
        assertFalse(proxy.isCertificateValid(new zzj("x"), new ObjectWrapperImpl(new byte[1])));
    }

    @Test
    public void zaaDispatchesUserTransactions() throws RemoteException {
        int[] codes = new int[1];
        // Only dispatchTransaction is overridden; transact must pass the interface-token check and
        // route user code 3 to it.
        Binder binder = new com.google.android.gms.internal.base.zaa("test.IFoo") {
            @Override
            public boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
                codes[0] = code;
                return true;
            }
        };
        Parcel data = Parcel.obtain();
        // The token matches the descriptor given to the binder, which the call needs before it is
        // dispatched.
        data.writeInterfaceToken("test.IFoo");
        data.setDataPosition(0);
        assertTrue(binder.transact(3, data, Parcel.obtain(), 0));
        assertEquals(3, codes[0]);
    }
}
