/*
 * Calls LCRE7Web.readerExtend directly with a Base64-encoded Fixture form and checks the custom
 * document information it adds.
 */
package net.brirono.connectors.adobe.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Base64;

import org.junit.Test;

public class LCRE7WebTest {

	@Test
	public void readerExtendAppliesTheUsageRights() throws Exception {
		// The rights are passed in mixed case with a space after a comma. The expected result
		// shows them normalised to canonical names, with reader.6.compatible becoming
		// Reader.Six.Compatible.
		String extended = new LCRE7Web().readerExtend(Base64.getEncoder().encodeToString(Fixture.orderForm()),
				"extensions", "secret", "form.fillin, Document.Save,reader.6.compatible");
		byte[] pdf = Base64.getDecoder().decode(extended);
		assertEquals("Form.FillIn,Document.Save,Reader.Six.Compatible", Fixture.info(pdf, "UsageRights"));
		assertTrue(Fixture.info(pdf, "UsageRightsMessage").startsWith("This document has been Reader Extended"));
	}

	@Test
	public void unknownOrNoRightsFail() throws Exception {
		String pdf = Base64.getEncoder().encodeToString(Fixture.orderForm());
		// Both an unknown right next to a valid one and an empty list must throw.
		for (String rights : new String[] { "Form.FillIn,Form.Teleport", "" }) {
			try {
				new LCRE7Web().readerExtend(pdf, "extensions", "secret", rights);
				fail(rights);
			} catch (Exception expected) {
			}
		}
	}
}
