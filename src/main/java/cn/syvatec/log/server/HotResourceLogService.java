/*
 * An empty Spring service bean; it declares no fields or methods.
 */
package cn.syvatec.log.server;

import org.springframework.stereotype.Service;

@Service
public class HotResourceLogService {
}
