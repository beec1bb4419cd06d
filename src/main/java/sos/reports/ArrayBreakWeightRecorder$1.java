/*
 * Declares an empty package-private class that holds no fields, constructors or methods.
 */
package sos.reports;

class ArrayBreakWeightRecorder$1 {

}
