package jp.co.pelvimex.lib;

/**
 * FWMovie からネイティブへのコールバックを GL スレッドで実行するためのインターフェース。
 */
public interface FWMovieInterface
{
	void runGLThreadFromMovie(Runnable pRunnable);
}
