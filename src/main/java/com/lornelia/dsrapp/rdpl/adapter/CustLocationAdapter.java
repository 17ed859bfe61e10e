/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.lornelia.dsrapp.rdpl.adapter;

public class CustLocationAdapter {
}
