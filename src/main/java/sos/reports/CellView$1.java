/*
 * Declares an empty package-private class that has no members and no behavior.
 */
package sos.reports;

class CellView$1
{
}
