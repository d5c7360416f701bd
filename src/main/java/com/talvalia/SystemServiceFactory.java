package com.talvalia;

/** An extension bringing system services of its own, hosted beside the registrar. */
public interface SystemServiceFactory {
    ServiceRegistry create(RegistrarService registrar);
}
