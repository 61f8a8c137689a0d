package com.garrelio.connector.com;

import com.garrelio.util.invoker.ConstructorInvocationRequest;
import com.garrelio.util.invoker.InvalidRequestException;
import com.garrelio.util.invoker.InvokeRequest;
import com.garrelio.util.invoker.InvokerThread;
import com.garrelio.util.invoker.MethodInvocationRequest;
import com.garrelio.util.invoker.StaticMethodInvocationRequest;
import com.garrelio.util.thread.ThreadLocalBoolean;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Date;

/**
 * Creates COM wrapper objects and runs reflective calls on a dedicated
 * COM invoker thread.
 */
final class ComInvocationBridge {
    /** A Manager to use for com invocations */
    private ComManager manager;
    /** The Thread initialization status */
    private ThreadLocalBoolean comInitialized = new ThreadLocalBoolean();
    /**  A ComRequest handler */
    private ComInvokerThread invokerThread = null;

    /**
     * The manager is passed to every Impl and Proxy this bridge creates.
     */
    protected ComInvocationBridge(ComManager manager) {
        this.manager = manager;
    }

    /**
     * Creates a Dispatch object from the given programId.
     *
     * @param progId a programId for which to create a Dispatch
     * @return Dispatch reference
     */
    protected final Dispatch createDispatch(String progId) {
        // Initialization is tracked per thread. The same bridge returns a DispatchImpl on a thread
        // set up by initThreading and a DispatchProxy on any other thread, and every create method
        // below follows this rule.
        if (isInitialized())
            return new DispatchImpl(manager, progId);
        else
            return new DispatchProxy(manager, progId);
    }

    /**
     * Creates Dispatch object from given native address.
     *
     * @param address native address of a dispatch object
     * @return Dispatch reference, or null if none could be created
     */
    protected final Dispatch dispatchFromAddress(long address) {
        DispatchImpl disp = null;
        // create may return null for an address it cannot wrap. That null is returned before any
        // proxy is built.
        if ((disp = DispatchImpl.create(manager, address)) == null)
            return null;

        // On an uninitialized thread, the impl already created is wrapped in a proxy rather than
        // created again.
        if (isInitialized())
            return disp;
        else
            return new DispatchProxy(disp);
    }

    /**
     * Creates an empty Variant object.
     *
     * @return Variant reference
     */
    protected final Variant createEmptyVariant() {
        if (isInitialized())
            return VariantImpl.createEmpty(manager);
        else
            return new VariantProxy(manager);
    }

    /**
     * Creates an integer Variant object.
     *
     * @param value an integer value to use
     * @return Variant reference
     */
    protected final Variant createIntVariant(int value) {
        if (isInitialized())
            return new VariantImpl(manager, value);
        else
            return new VariantProxy(manager, value);
    }

    /**
     * Creates a double Variant object.
     *
     * @param value a double value to use
     * @return Variant reference
     */
    protected final Variant createDoubleVariant(double value) {
        if (isInitialized())
            return new VariantImpl(manager, value);
        else
            return new VariantProxy(manager, value);
    }

    /**
     * Creates a boolean Variant object.
     *
     * @param value a boolean value to use
     * @return Variant reference
     */
    protected final Variant createBooleanVariant(boolean value) {
        if (isInitialized())
            return new VariantImpl(manager, value);
        else
            return new VariantProxy(manager, value);
    }

    /**
     * Creates a String Variant object.
     *
     * @param value a String value to use
     * @return Variant reference
     */
    protected final Variant createStringVariant(String value) {
        if (isInitialized())
            return new VariantImpl(manager, value);
        else
            return new VariantProxy(manager, value);
    }

    /**
     * Creates a Date Variant object.
     *
     * @param value a Date value to use
     * @return Variant reference
     */
    protected final Variant createDateVariant(Date value) {
        if (isInitialized())
            return new VariantImpl(manager, value);
        else
            return new VariantProxy(manager, value);
    }

    /**
     * Creates a Dispatch Variant object.
     *
     * @param value a Dispatch value to use
     * @return Variant reference
     */
    protected final Variant createDispatchVariant(Dispatch value) {
        if (isInitialized())
            return new VariantImpl(manager, value);
        else
            return new VariantProxy(manager, value);
    }

    /**
     * Creates a SafeArray Variant object.
     *
     * @param value a SafeArray value to use
     * @return Variant reference
     */
    protected final Variant createArrayVariant(SafeArray value) {
        if (isInitialized())
            return new VariantImpl(manager, value);
        else
            return new VariantProxy(manager, value);
    }

    /**
     * @param address the native address of a VARIANT structure
     * @return a Variant reference
     */
    protected final Variant variantFromAddress(long address) {
        VariantImpl v;
        if ((v = VariantImpl.create(manager, address)) == null)
            return null;

        if (isInitialized())
            return v;
        else
            return new VariantProxy(v);
    }

    /**
     * @param address the native address of a SafeArray structure
     * @return a SafeArray reference
     */
    protected final SafeArray safeArrayFromAddress(long address) {
        SafeArrayImpl sa;
        if ((sa = SafeArrayImpl.create(manager, address)) == null)
            return null;

        if (isInitialized())
            return sa;
        else
            return new SafeArrayProxy(sa);
    }

    /**
     * Creates a boolean array SafeArray object.
     *
     * @param values boolean values to use
     * @return SafeArray reference
     */
    protected final SafeArray createBooleanArray(boolean[] values) {
        if (isInitialized())
            return new SafeArrayImpl(manager, values);
        else
            return new SafeArrayProxy(manager, values);
    }

    /**
     * Creates a byte array SafeArray object.
     *
     * @param value a byte value to use, as a byte[].
     * @return SafeArray reference
     */
    protected final SafeArray createByteArray(byte[] value) {
        if (isInitialized())
            return new SafeArrayImpl(manager, value);
        else
            return new SafeArrayProxy(manager, value);
    }

    /**
     * Creates an integer array SafeArray object.
     *
     * @param value an integer value to use, as a int[].
     * @return SafeArray reference
     */
    protected final SafeArray createIntArray(int[] value) {
        if (isInitialized())
            return new SafeArrayImpl(manager, value);
        else
            return new SafeArrayProxy(manager, value);
    }

    /**
     * Creates a double array SafeArray object.
     *
     * @param value a double value to use, as a double[].
     * @return SafeArray reference
     */
    protected final SafeArray createDoubleArray(double[] value) {
        if (isInitialized())
            return new SafeArrayImpl(manager, value);
        else
            return new SafeArrayProxy(manager, value);
    }

    /**
     * Creates a long array SafeArray object.
     *
     * @param values long values to use, as a long[].
     * @return SafeArray reference
     */
    protected final SafeArray createLongArray(long[] values) {
        if (isInitialized())
            return new SafeArrayImpl(manager, values);
        else
            return new SafeArrayProxy(manager, values);
    }

    /**
     * Creates a Date array SafeArray object.
     *
     * @param value a Date value to use, as a Date[].
     * @return SafeArray reference
     */
    protected final SafeArray createDateArray(Date[] value) {
        if (isInitialized())
            return new SafeArrayImpl(manager, value);
        else
            return new SafeArrayProxy(manager, value);
    }

    /**
     * Creates a String array SafeArray object.
     *
     * @param value a String value to use, as a String[].
     * @return SafeArray reference
     */
    protected final SafeArray createStringArray(String[] value) {
        if (isInitialized())
            return new SafeArrayImpl(manager, value);
        else
            return new SafeArrayProxy(manager, value);
    }

    /**
     * Creates a two dimensional boolean array SafeArray object.
     *
     * @param values two dimensional boolean values to use, as a boolean[][].
     * @return SafeArray reference
     */
    protected final SafeArray createBooleanMatrix(boolean[][] values) {
        if (isInitialized())
            return new SafeArrayImpl(manager, values);
        else
            return new SafeArrayProxy(manager, values);
    }

    /**
     * Creates a two dimensional byte array SafeArray object.
     *
     * @param values two dimensional byte values to use, as a byte[][].
     * @return SafeArray reference
     */
    protected final SafeArray createByteMatrix(byte[][] values) {
        if (isInitialized())
            return new SafeArrayImpl(manager, values);
        else
            return new SafeArrayProxy(manager, values);
    }

    /**
     * Creates a two dimensional integer array SafeArray object.
     *
     * @param values two dimensional integer values to use, as a int[][].
     * @return SafeArray reference
     */
    protected final SafeArray createIntMatrix(int[][] values) {
        if (isInitialized())
            return new SafeArrayImpl(manager, values);
        else
            return new SafeArrayProxy(manager, values);
    }

    /**
     * Creates a two dimensional double array SafeArray object.
     *
     * @param values two dimensional double values to use, as a double[][].
     * @return SafeArray reference
     */
    protected final SafeArray createDoubleMatrix(double[][] values) {
        if (isInitialized())
            return new SafeArrayImpl(manager, values);
        else
            return new SafeArrayProxy(manager, values);
    }

    /**
     * Creates a two dimensional long array SafeArray object.
     *
     * @param values two dimensional long values to use, as a long[][].
     * @return SafeArray reference
     */
    protected final SafeArray createLongMatrix(long[][] values) {
        if (isInitialized())
            return new SafeArrayImpl(manager, values);
        else
            return new SafeArrayProxy(manager, values);
    }

    /**
     * Creates a two dimensional String array SafeArray object.
     *
     * @param values two dimensional String values to use, as a String[][].
     * @return SafeArray reference
     */
    protected final SafeArray createStringMatrix(String[][] values) {
        if (isInitialized())
            return new SafeArrayImpl(manager, values);
        else
            return new SafeArrayProxy(manager, values);
    }

    /**
     * Releases the invoker and the thread if necessary
     *
     */
    protected final void releaseInvoker() {
        // Any Throwable from stopping the thread is discarded, so releasing never throws to the
        // caller.
        try {
            stopInvokerThread();
        } catch (Throwable t) {
        }
    }

    /**
     * Initializes the COM threading model for the current thread.
     *
     * @param model a threading model to use in initialization
     */
    protected final void initThreading(ThreadingModel model) {
        // A thread already marked initialized is left alone, so repeated calls do not initialize
        // COM twice. NONE only sets the flag, so Impl objects are returned without COM being
        // initialized here. DAEMON_THREAD changes nothing, and the thread keeps getting proxies.
        if (!isInitialized()) {
            if (ThreadingModel.NONE.equals(model)) {
                comInitialized.set(true);
            } else if (ThreadingModel.APARTMENTTHREADED.equals(model)) {
                ComUtil.initializeApartmentThreaded();
                comInitialized.set(true);
            } else if (ThreadingModel.MULTITHREADED.equals(model)) {
                ComUtil.initializeMultiThreaded();
                comInitialized.set(true);
            } else if (ThreadingModel.DAEMON_THREAD.equals(model)) {
            }
        }
    }

    /**
     * Uninitializes the COM threading model for the current thread.
     *
     * @param model COM's threading model to use in uninitialization
     */
    protected final void uninitThreading(ThreadingModel model) {
        // Only a thread marked initialized is changed. NONE clears the flag without calling COM,
        // and DAEMON_THREAD leaves the flag set.
        if (isInitialized()) {
            if (ThreadingModel.NONE.equals(model)) {
                comInitialized.set(false);
            } else if (ThreadingModel.APARTMENTTHREADED.equals(model)) {
                ComUtil.uninitializeThread();
                comInitialized.set(false);
            } else if (ThreadingModel.MULTITHREADED.equals(model)) {
                ComUtil.uninitializeThread();
                comInitialized.set(false);
            } else if (ThreadingModel.DAEMON_THREAD.equals(model)) {
            }
        }
    }

    /**
     * Returns the initialization status.
     *
     * @return true if this thread has been initialized,
     */
    protected final boolean isInitialized() {
        // Reads the calling thread's own flag; the state of other threads is not visible here.
        return comInitialized.isTrue();
    }

    /**
     * Invokes the given Method on given instance
     *
     * @param instance The object instance on which to invoke
     * @param method   method to invoke
     * @param args     arguments to invoke with
     */
    protected final synchronized Object invokeMethod(Object instance, Method method, Object[] args) {
        // All the invoke methods are synchronized on the bridge and wait for the result. One
        // request is in flight per bridge, and the caller holds the lock while it runs.
        MethodInvocationRequest req = new MethodInvocationRequest(instance, method, args);
        return dispatchRequest(req);
    }

    /**
     * Invokes the instance method with given name,args,argTypes.
     *
     * @param instance   The object instance on which to invoke
     * @param methodname method name
     * @param args       method args
     * @param argTypes   method arguments class
     */
    protected final synchronized Object invokeInstanceMethod(Object instance, String methodname, Object[] args, Class[] argTypes) {
        try {
            // getMethod sees public methods only, inherited ones included. A missing method
            // returns null, which callers cannot tell apart from a method that returned null.
            Method m = instance.getClass().getMethod(methodname, argTypes);
            return invokeMethod(instance, m, args);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    /**
     * Invokes the instance no-argument method with given name.
     *
     * @param instance   The object instance on which to invoke
     * @param methodName method name
     */
    protected final synchronized Object invokeNoArgMethod(Object instance, String methodName) {
        // getMethod treats null argTypes as an empty parameter list, which selects the no-argument
        // overload.
        return invokeInstanceMethod(instance, methodName, null, null);
    }

    /**
     * Invokes the static method with given name, args and argTypes.
     * Returns null without invoking if no invoker thread is ready.
     *
     * @param cls        The class to invoke method with
     * @param methodName method name
     * @param args       method args
     * @param argTypes   method arg types
     */
    protected final synchronized Object invokeStaticMethod(Class cls, String methodName, Object[] args, Class[] argTypes) {
        try {
            Method m = cls.getMethod(methodName, argTypes);
            // Passing true makes this return null when no invoker thread is ready, instead of
            // starting one as invokeStaticMethodSync does.
            return dispatchRequestOptional(new StaticMethodInvocationRequest(m, args), true);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    /**
     * Invokes the given construtor with given args
     *
     * @param constructor constructor to invoke
     * @param args        the arguments passed to construtor
     */
    protected final synchronized Object invokeConstructor(Constructor constructor, Object[] args) {
        ConstructorInvocationRequest req = new ConstructorInvocationRequest(constructor, args);
        return dispatchRequest(req);
    }

    /**
     * Instantiates the given class with given args
     *
     * @param cls      class to instantiate
     * @param args     the construtor arguments
     * @param argTypes an array of arguments class
     */
    protected final synchronized Object newInstance(Class cls, Object[] args, Class[] argTypes) {
        try {
            // getConstructor finds public constructors only. A missing one yields null, not an
            // exception.
            Constructor constructor = cls.getConstructor(argTypes);
            return invokeConstructor(constructor, args);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    /**
     * Invokes the given static Method on the invoker thread, starting it if needed
     *
     * @param method method to invoke
     * @param args   arguments to invoke with
     */
    protected final synchronized Object invokeStaticMethodDirect(Method method, Object[] args) {
        StaticMethodInvocationRequest req = new StaticMethodInvocationRequest(method, args);
        return dispatchRequest(req);
    }

    /**
     * Invokes the static method on the invoker thread, starting it if needed
     *
     * @param cls        The class to invoke method with
     * @param methodName method name
     * @param args       method args
     * @param argTypes   method arg types
     */
    protected final synchronized Object invokeStaticMethodSync(Class cls, String methodName, Object[] args, Class[] argTypes) {
        try {
            Method m = cls.getMethod(methodName, argTypes);
            return invokeStaticMethodDirect(m, args);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    private synchronized Object dispatchRequest(InvokeRequest req) throws ComponentObjectModelException {
        return dispatchRequestOptional(req, false);
    }

    private synchronized Object dispatchRequestOptional(InvokeRequest req, boolean optional) throws ComponentObjectModelException {
        /* Check if there is a thread */
        if (invokerThread == null || (!invokerThread.isReady()) || (!invokerThread.isAlive())) {
            if (optional)
                return null;

            /* No thread, start one */
            invokerThread = new ComInvokerThread();
        }

        /* Now we have an invoker, redirect the request to it, and wait for the response */
        try {
            // Blocks the caller, still holding this bridge's lock, until the invoker thread
            // returns the result.
            return invokerThread.invokeAndWait(req);
        } catch (InterruptedException e) {
            /* Interrupt current thread */
            Thread.currentThread().interrupt();
            // The interrupt status is restored before converting, so code further up the stack
            // still sees the interrupt.
            throw new ComponentObjectModelException("The operation was interrupted");
        } catch (InvalidRequestException e) {
        } catch (ComponentObjectModelException e) {
            // fillInStackTrace replaces the trace with the calling thread's current stack, so it
            // shows this caller rather than where the exception was first created.
            throw (ComponentObjectModelException) e.fillInStackTrace();
        } catch (RuntimeException e) {
            throw e;
        } catch (Error e) {
            throw e;
        } catch (Throwable e) {
        }

        // Reached after an InvalidRequestException or another checked Throwable. These, like a
        // missing method, come back as null.
        return null;
    }

    /**
     * The thread is interrupted and given up to 2000 ms to finish before destroy is tried. The
     * field is then cleared so the next dispatch starts a new thread.
     */
    private synchronized void stopInvokerThread() {
        if (invokerThread != null && invokerThread.isAlive()) {
            /* Interrupt and wait, then destroy  */
            invokerThread.interrupt();
            try {
                invokerThread.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            if (invokerThread.isAlive())
                invokerThread.destroy();
        }
        invokerThread = null;
    }

    /**
     * A ComInvokerThread inheriting From InvokerThread.
     *
     */
    final class ComInvokerThread extends InvokerThread {
        /** An exception object representing last thrown exception,if any */
        private ComponentObjectModelException pendingException;
        /** The readiness of this thread */
        private boolean ready;
        /** Synchronization Object */
        private Object lock;

        /**
         * The thread is a daemon so that an idle invoker does not keep the JVM running.
         */
        public ComInvokerThread() {
            super();
            pendingException = null;
            ready = false;
            lock = new Object();
            setDaemon(true);
        }

        /**
         * ready is read and written only under lock. notifyAll wakes every caller blocked in
         * awaitReady.
         */
        private void setReady(boolean ready) {
            synchronized (lock) {
                this.ready = ready;
                lock.notifyAll(); /* Wake up anyone waiting for this thread to become ready */
            }
        }

        private boolean isReady() {
            synchronized (lock) {
                return ready;
            }
        }

        /**
         * The loop ends on readiness or on a stored startup exception. Interrupts do not end the
         * wait; they are recorded and re-raised after it.
         */
        private void awaitReady() {
            boolean interruptMe = false;
            synchronized (lock) {
                while (!isReady() && pendingException == null) {
                    try {
                        lock.wait();
                    } catch (InterruptedException e) {
                        interruptMe = true;
                    }
                }
            }
            // Restore the interrupt status swallowed while waiting
            if (interruptMe)
                Thread.currentThread().interrupt();
        }

        /* We must override this method to transparently start and wait for thread to be ready */
        public final synchronized Object invokeAndWait(InvokeRequest req) throws InvalidRequestException, Throwable {
            /* We aren't ready */
            if (!isReady()) {
                // Thread.start may be called only once, so this branch is for a thread that has
                // not been started. dispatchRequestOptional supplies a fresh one whenever the old
                // invoker is not ready.
                synchronized (lock) {
                    /* Forget about previous exceptions */
                    pendingException = null;
                }
                /* Start thread and wait */
                start();
                awaitReady();
            }

            /* Check for exceptions raised during thread startup */
            synchronized (lock) {
                // A startup failure is thrown to the caller instead of running the request.
                if (pendingException != null)
                    throw pendingException;
            }

            /* we are now ready */
            return super.invokeAndWait(req);
        }

        /**
         * Runs on the invoker thread. The apartment is initialized and the thread-local flag set
         * here, so objects the bridge creates during requests on this thread are Impl objects, not
         * proxies.
         */
        public final void runProcess() throws InterruptedException {
            synchronized (lock) {
                pendingException = null;
            }

            // If initThreading throws ComponentObjectModelException, ready is never set, and the
            // stored exception releases awaitReady instead.
            try {
                /* Initialize threading model */
                ComInvocationBridge.this.initThreading(ThreadingModel.APARTMENTTHREADED);

                /* Mark this thread as ready */
                setReady(true);

                super.runProcess();
            } catch (ComponentObjectModelException e) {
                e.printStackTrace();
                /* Store exception for any thread waiting on startup */
                synchronized (lock) {
                    pendingException = e;
                }
            } catch (RuntimeException e) {
                synchronized (lock) {
                    pendingException = new ComponentObjectModelException(e.toString());
                }
                throw e;
            } catch (Error e) {
                synchronized (lock) {
                    pendingException = new ComponentObjectModelException(e.toString());
                }
                throw e;
            } finally {
                /* No longer ready */
                setReady(false);
            }
        }

        /**
         * Undoes the apartment initialization made on this thread in runProcess and clears
         * readiness, so the next dispatch replaces this thread.
         */
        protected final void threadInterrupted() {
            ComInvocationBridge.this.uninitThreading(ThreadingModel.APARTMENTTHREADED);
            setReady(false);
        }
    }

}
