/* Stand-in for the native library megjb that CmgameApplication loads: it holds no code. */
