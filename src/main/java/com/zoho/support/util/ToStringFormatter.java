package com.zoho.support.util;

public abstract class ToStringFormatter {

    /**
     * Formats fields into a readable toString output.
     *
     * @param fieldValues Array of field values
     * @param classType   The clazz who's fields are supplied
     * @param fieldNames  String formatted field names eg. "name;color;number"
     *                    <p>
     *                    The named fields should match the given field values's order.
     * @return Formatted string object
     */
    public static String formatFields(Object[] fieldValues, Class classType, String fieldNames) {
        // Empty names give "Foo[]". For class Foo, names "name;color" with values {"a", 3} give
        // "Foo[name=a, color=3]". fieldValues must have at least as many entries as names, or
        // indexing throws.
        String[] namesList = fieldNames.length() == 0 ? new String[]{} : fieldNames.split(";");

        StringBuilder formattedTxtBuilder = new StringBuilder();
        formattedTxtBuilder.append(classType.getSimpleName()).append("[");
        for (int i = 0; i < namesList.length; i++) {
            String fieldName = namesList[i];
            Object fieldValue = fieldValues[i];
            formattedTxtBuilder.append(fieldName)
                    .append("=").append(fieldValue);

            if (i != namesList.length - 1) {
                formattedTxtBuilder.append(", ");
            }
        }
        formattedTxtBuilder.append("]");

        return formattedTxtBuilder.toString();
    }
}
