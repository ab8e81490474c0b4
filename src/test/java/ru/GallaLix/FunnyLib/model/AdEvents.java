package ru.GallaLix.FunnyLib.model;

/** Counts the events a shower reports to the listener its host gives it. */
public class AdEvents extends BaseAdShower.AdViewLoadListener {

    public int ready;
    public int shown;
    public int errors;

    @Override
    public void adViewReady() {
        ready++;
    }

    @Override
    public void adShow() {
        shown++;
    }

    @Override
    public void adLoadError() {
        errors++;
    }
}
