package gen;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** Big-endian writer (DataOutputStream over a byte buffer) that saves itself under the output root. */
public class Bin {
	final ByteArrayOutputStream buf = new ByteArrayOutputStream();
	final DataOutputStream out = new DataOutputStream(buf);

	/**
	 * Writes keep only the low bits of v: b keeps 8 and s keeps 16, so s(70000) stores 4464. The
	 * byte buffer never fails, so the checked IOException is only rewrapped unchecked.
	 */
	public Bin b(int v) { try { out.writeByte(v); } catch (IOException e) { throw new RuntimeException(e); } return this; }
	public Bin s(int v) { try { out.writeShort(v); } catch (IOException e) { throw new RuntimeException(e); } return this; }
	public Bin i(int v) { try { out.writeInt(v); } catch (IOException e) { throw new RuntimeException(e); } return this; }
	public Bin l(long v) { try { out.writeLong(v); } catch (IOException e) { throw new RuntimeException(e); } return this; }
	public Bin bool(boolean v) { return b(v ? 1 : 0); }
	/** DataInputStream.readUTF string. */
	public Bin utf(String v) { try { out.writeUTF(v); } catch (IOException e) { throw new RuntimeException(e); } return this; }
	/** UTF-16BE code units, no length. */
	public Bin chars(String v) { for (int k = 0; k < v.length(); k++) s(v.charAt(k)); return this; }
	/**
	 * Writes straight to buf. DataOutputStream holds no buffer of its own, so these bytes stay in
	 * order with the typed writes.
	 */
	public Bin bytes(byte[] v) { buf.write(v, 0, v.length); return this; }
	public Bin shorts(int... v) { for (int x : v) s(x); return this; }
	public Bin ints(int... v) { for (int x : v) i(x); return this; }
	/**
	 * Counts buf, so bytes written through bytes() are included.
	 */
	public int size() { return buf.size(); }
	public byte[] toBytes() { return buf.toByteArray(); }
	/** Writes the bytes to root/rel (folders made). */
	public void save(String rel) { Gen.save(rel, toBytes()); }
}
