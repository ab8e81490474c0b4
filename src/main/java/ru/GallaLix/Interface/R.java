package ru.GallaLix.Interface;

public final class R {
}
