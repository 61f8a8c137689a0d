/*
 * Holds the integer block-type codes 0 to 3; the private constructor keeps the class from being
 * instantiated.
 */
package com.fendenor.parser.service.extract.chm.support;

final class LzxBlockType {
	public static final int Undefined = 0x0000;

	public static final int Verbatim = 0x0001;

	public static final int AlignedOffset  = 0x0002;

	public static final int Uncompressed = 0x0003;

	private LzxBlockType() {
		super();
	}
}
