/*
 * Lets subclasses save themselves into the app's private file storage with Java serialization.
 * saveToFile writes this object to a named file, and readFromFile reads an object back from one.
 * Checked exceptions from opening, writing or reading are rethrown unchecked through sneakyThrow,
 * so callers get them without a throws clause.
 */
package com.privilin.loginplugin.framework;

import android.content.Context;

import com.privilin.payPlugin.PayUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public abstract class ZHSerialObject implements Serializable {
	
	private static final long serialVersionUID = 1915443870334941854L;
	
	public void saveToFile(Context context, String fileName) {
		FileOutputStream fos;
		try {
			// MODE_PRIVATE replaces any existing file of this name and keeps it readable only by
			// this app.
			fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
		} catch (FileNotFoundException e) {
			throw sneakyThrow(e);
		}
		ObjectOutputStream oos = null;
		Exception exception = null;
		try {
			oos = new ObjectOutputStream(fos);
			oos.writeObject(this);
		} catch (Exception e) {
			exception = e;
			e.printStackTrace();
		}
		// Both streams are closed whether or not writing failed, and only then is the saved
		// exception rethrown.
		PayUtils.closeQuietly(oos);
		PayUtils.closeQuietly(fos);
		if(exception != null) {
			throw sneakyThrow(exception);
		}
	}
	
	/**
	 * Returns the object read from the file, not this instance, so callers must use the return
	 * value.
	 */
	public ZHSerialObject readFromFile(Context context, String fileName) {
		FileInputStream fis;
		try {
			fis = context.openFileInput(fileName);
		} catch (FileNotFoundException e) {
			throw sneakyThrow(e);
		}
		ObjectInputStream ois = null;
		try {
			ois = new ObjectInputStream(fis);
			return (ZHSerialObject) ois.readObject();
		}  catch (Exception e) {
			e.printStackTrace();
			// On failure both streams are closed before the exception is rethrown.
			PayUtils.closeQuietly(ois);
			PayUtils.closeQuietly(fis);
			throw sneakyThrow(e);
		}
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
