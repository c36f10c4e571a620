/*
 * List item marker whose only behaviour is reporting itself as a separator.
 */
package azur.mobile.gpmonaco.models.program;

import azur.mobile.gpmonaco.Item;

public class SeparatorItem implements Item {

	@Override
	public boolean isSeparator() {
		return true;
	}
}
