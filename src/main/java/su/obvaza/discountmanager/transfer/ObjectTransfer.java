package su.obvaza.discountmanager.transfer;

import java.beans.PropertyChangeSupport;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;

import com.rits.cloning.Cloner;

/**
 * Clipboard transfer of a copied discount-system subtree inside this program. The object stays in
 * this JVM; the clipboard carries only a mark of the copy, and each paste gets its own deep copy.
 */
public class ObjectTransfer extends ByteArrayTransfer {

	private static final String TYPE_NAME = "su.obvaza.discountmanager.transfer.object"; //$NON-NLS-1$
	private static final int TYPE_ID = registerType(TYPE_NAME);
	private static final ObjectTransfer INSTANCE = new ObjectTransfer();

	private Object object;
	private long copyTime;

	private ObjectTransfer() {
	}

	public static ObjectTransfer getInstance() {
		return INSTANCE;
	}

	@Override
	protected void javaToNative(Object object, TransferData transferData) {
		copyTime = System.nanoTime();
		this.object = object;
		super.javaToNative(Long.toString(copyTime).getBytes(), transferData);
	}

	@Override
	protected Object nativeToJava(TransferData transferData) {
		byte[] mark = (byte[]) super.nativeToJava(transferData);
		if (mark == null || object == null || !Long.toString(copyTime).equals(new String(mark))) {
			return null;
		}
		Cloner cloner = new Cloner();
		cloner.nullInsteadOfClone(PropertyChangeSupport.class);
		return cloner.deepClone(object);
	}

	@Override
	protected int[] getTypeIds() {
		return new int[] { TYPE_ID };
	}

	@Override
	protected String[] getTypeNames() {
		return new String[] { TYPE_NAME };
	}

	@Override
	protected boolean validate(Object object) {
		return object != null;
	}
}
