/*
 * Swaps two host entries of a list in place through Collections.swap; an index out of range
 * throws.
 */
package com.solmeno.id.utils;

import com.solmeno.data.HostDataEntity;

import java.util.Collections;
import java.util.List;

public class ListUtils {
	public static void swapList(List<HostDataEntity> lst, int oldAdapterPosition,
			int newAdapterPosition) {
		Collections.swap(lst, oldAdapterPosition, newAdapterPosition);
	}
}
