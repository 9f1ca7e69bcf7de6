package jp.co.pelvimex.lib;

/**
 * LocationService からネイティブへのコールバックを GL スレッドで実行するためのインターフェース。
 */
public interface LocationServiceInterface
{
	void runGLThreadFromLocationService(Runnable pRunnable);
}
