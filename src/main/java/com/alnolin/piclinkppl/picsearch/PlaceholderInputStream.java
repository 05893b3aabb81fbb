/*
 * Input stream that reads 0 for every byte and never signals end.
 */
package com.alnolin.piclinkppl.picsearch;

import java.io.InputStream;

class PlaceholderInputStream extends InputStream {
	final PicSearchClient owner;

	PlaceholderInputStream(PicSearchClient client) {
		owner = client;
	}

	@Override
	public int read() {
		return 0;
	}
}
