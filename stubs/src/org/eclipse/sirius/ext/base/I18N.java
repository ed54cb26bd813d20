package org.eclipse.sirius.ext.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;

import org.eclipse.emf.common.util.ResourceLocator;

/**
 * Stand-in for Sirius' I18N: fills the translatable message fields of a messages class.
 */
public final class I18N {

	private I18N() {
	}

	/**
	 * Marks a static String field to fill from the resource locator's string of the same name.
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.FIELD)
	public @interface TranslatableMessage {
	}

	/**
	 * Sets each {@link TranslatableMessage} static field of the class to the locator's string of its name.
	 */
	public static void initializeMessages(Class<?> messagesClass, ResourceLocator locator) {
		for (Field field : messagesClass.getDeclaredFields()) {
			if (field.isAnnotationPresent(TranslatableMessage.class)) {
				try {
					field.set(null, locator.getString(field.getName()));
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}
}
