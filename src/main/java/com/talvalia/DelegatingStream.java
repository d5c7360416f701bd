/*
 * Forwards each overridden transport call to a wrapped ConnectionTransport. close, open and isEof
 * do nothing, or return false, when there is no delegate, and read and readFully turn a
 * StreamException of type 4 into a return of -1.
 */
package com.talvalia;

public class DelegatingStream extends ConnectionTransport {

	public ConnectionTransport delegate;

	public DelegatingStream(ConnectionTransport delegate) {
		this.delegate = delegate;
	}

	@Override
	public void close() {
		if(delegate == null) return;

		try {
			delegate.flush();
		} catch (Exception e) {
			// Ignored; the delegate is closed regardless.
		}
		delegate.close();
	}

	@Override
	public void flush() {
		delegate.flush();
	}

	@Override
	public boolean isOpen() {
		return delegate.isOpen();
	}

	@Override
	public void skip(int len) {
		delegate.skip(len);
	}

	@Override
	public void open() {
		if(delegate == null) return;

		delegate.open();
	}

	@Override
	public byte[] getBuffer() {
		return delegate.getBuffer();
	}


	@Override
	public int getPosition() {
		return delegate.getPosition();
	}


	@Override
	public int getLimit() {
		return delegate.getLimit();
	}

	@Override
	public boolean isEof() {
		if(delegate == null) return false;

		return delegate.isEof();
	}

	@Override
	public void write(byte[] buffer, int pos, int length) {
		delegate.write(buffer, pos, length);
	}

	@Override
	public int read(byte[] buffer, int pos, int length)
			throws StreamException {

		try {
			return delegate.read(buffer, pos, length);
		} catch(StreamException e) {
			// 4 marks the end of the stream.
			if(e.type == 4)
				return -1;

			throw e;
		}
	}
	
	@Override
	public int readFully(byte[] buffer, int pos, int len) {
		try {
			try {
				return delegate.readFully(buffer, pos, len);
			} catch(StreamException e) {
				if(e.type != 4)
					throw e;

				return -1;
			}
		} catch (Throwable thrown) {
			// Any other throwable, checked or not, leaves unchanged through rethrow, since
			// readFully declares no checked exceptions.
			throw rethrow(thrown);
		}
	}

	/** Rethrows {@code thrown} without declaring it. */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The unchecked cast lets a checked exception escape without a throws clause; the
		// RuntimeException return type only lets callers write throw.
		throw (T) thrown;
	}
}
