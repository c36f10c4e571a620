/*
 * Lists the modes ModeManager starts from and toggles between.
 */
package azur.mobile.gpmonaco;

enum Mode {
    F1 ,
    FormulaE,
    Historique
}
